package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ViewPager (banner carousel host); its OnPageChangeListener is the support one's.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
