/*
 * Callback that receives a text view, a list position and an id when a preview is clicked.
 */
package com.dalvira.ybxtteacher.adapter;

import android.widget.TextView;

public interface OnPreviewClickListener {
	
	public void onPreviewClick(TextView displayView,int position,String id);
	
}
