package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A scroll view that tells its listener when it reaches the top or the bottom, and shows or hides a
 * footer view (e.g. "loading more"). It is a NestedScrollView so that a list inside it lays out all
 * its rows.
 */
public class MyScrollView extends NestedScrollView {
	private ISmartScrollChangedListener mSmartScrollChangedListener;
	private ViewGroup mBottomView;

	public interface ISmartScrollChangedListener {
		void onScrolledToBottom();

		void onScrolledToTop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
		mSmartScrollChangedListener = listener;
	}

	public void setBottomView(ViewGroup bottomView) {
		mBottomView = bottomView;
	}

	public void setBottomViewVisibility(int visibility) {
		if (mBottomView != null) {
			mBottomView.setVisibility(visibility);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mSmartScrollChangedListener == null || getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		if (t + getHeight() >= child.getMeasuredHeight()) {
			mSmartScrollChangedListener.onScrolledToBottom();
		} else if (t == 0) {
			mSmartScrollChangedListener.onScrolledToTop();
		}
	}
}
