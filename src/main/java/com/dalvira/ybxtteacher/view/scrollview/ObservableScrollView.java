/*
 * Passes each scroll change of the ScrollView on to an optional callback, which is given both the
 * step moved and the new position.
 */
package com.dalvira.ybxtteacher.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes.
 */
public class ObservableScrollView extends ScrollView implements ObservableScrollable {
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// The deltas come first, then the new offsets; scrolling from y 100 to y 130 gives
			// onScroll(0, 30, 0, 130).
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt, l, t);
		}
	}

	@Override
	public void setOnScrollChangedCallback(OnScrollChangedCallback mOnScrollChangedCallback) {
		this.mOnScrollChangedCallback = mOnScrollChangedCallback;
	}
}
