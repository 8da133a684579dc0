/*
 * Plain holder for an audio clip's name, image URL, an int second field and a URL.
 */
package com.dalvira.ybxtteacher.model;

public class AudioItem {
	public String name;
	public String img_url;
	public int second;
	public String url;
}
