/*
 * Index constants 0 to 3 naming the four corners, clockwise from top left.
 */
package com.dalvira.ybxtteacher.view.roundedimageview;

public @interface Corner {
	int TOP_LEFT = 0;
	int TOP_RIGHT = 1;
	int BOTTOM_RIGHT = 2;
	int BOTTOM_LEFT = 3;
}
