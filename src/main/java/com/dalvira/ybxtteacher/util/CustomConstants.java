/*
 * Shared constants: an app name, a nine-image limit and a preference key.
 */
package com.dalvira.ybxtteacher.util;

public class CustomConstants {

	public static final String APPLICATION_NAME = "myApp";
	
	public static final int MAX_IMAGE_SIZE = 9;

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
}
