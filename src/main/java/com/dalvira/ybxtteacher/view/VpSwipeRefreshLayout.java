/*
 * Decides for each gesture whether the refresh layout may take it over. Once a move goes sideways
 * past the touch slop and further across than down, it stops intercepting until the finger lifts,
 * leaving the drag to the child.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves sideways drags to a ViewPager inside it.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
	private final int mTouchSlop;
	private float mStartX, mStartY;
	private boolean mDraggingSideways;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			mStartY = ev.getY();
			mDraggingSideways = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDraggingSideways) {
				return false;
			}
			float dx = Math.abs(ev.getX() - mStartX), dy = Math.abs(ev.getY() - mStartY);
			// Example with a slop of 16: a move of 30 px across and 10 px down counts as sideways.
			// A move of 10 across and 30 down goes to the parent's pull-to-refresh check.
			if (dx > mTouchSlop && dx > dy) {
				mDraggingSideways = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDraggingSideways = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
