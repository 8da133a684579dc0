package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that is as tall as all its rows, for lists inside another list or a ScrollView.
 */
public class NoScrollListView extends ListViewForScrollView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
