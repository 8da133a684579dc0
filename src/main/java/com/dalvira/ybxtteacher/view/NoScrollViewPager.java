package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (setSlide(false)); setCurrentItem still moves it.
 */
public class NoScrollViewPager extends ViewPager {
	private boolean isSlide = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlide(boolean slide) {
		isSlide = slide;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isSlide && super.onTouchEvent(ev);
	}
}
