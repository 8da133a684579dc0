/*
 * Reports position, angle, and whether the drag has finished.
 */
package com.dalvira.ybxtteacher.intface;

/**
 * 灯光亮度调节监听
 */
public interface OnLightnessChangedListener {

	public void onLightnessChanged(float x, float y, boolean dragFinished,
			double angle);

}
