/*
 * Reports the picker's new x, y position and its angle.
 */
package com.dalvira.ybxtteacher.intface;

/**
 * 色彩选择器移动监听
 * 
 */
public interface OnColorChangedListener {

	public void onColorPickerPositionChanged(float x, float y, double angle);
}
