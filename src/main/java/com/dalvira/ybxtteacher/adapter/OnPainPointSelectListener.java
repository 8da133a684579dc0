/*
 * Callback that reports a pain point's id and its new selection state.
 */
package com.dalvira.ybxtteacher.adapter;

public interface OnPainPointSelectListener {
	

	public void onPainPointSelect(int id,boolean isSelected);

}
