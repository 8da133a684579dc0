package com.dalvira.ybxtteacher.adapter;

import android.view.View;

import java.util.List;

/**
 * One ViewPager page per grid of the given list.
 */
public class GridViewPageAdapter extends MyPagerAdapter {

	public GridViewPageAdapter(List<View> gridViews) {
		super(gridViews);
	}
}
