package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvira.ybxtteacher.widget.MyViewPager;

/**
 * A ViewPager whose swiping can be turned off (setSlide(false)); setCurrentItem still moves it.
 */
public class NoScrollViewPager extends MyViewPager {

	public NoScrollViewPager(Context context) {
		super(context, null);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlide(boolean slide) {
		setScanScroll(slide);
	}
}
