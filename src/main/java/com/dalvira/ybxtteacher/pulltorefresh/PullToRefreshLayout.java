/*
 * A relative layout that drags its first Pullable child with the finger and shows a status text at
 * the top or the bottom. dispatchTouchEvent records the drag from ACTION_DOWN. On release, a pull
 * of at least mTrigger starts REFRESHING or LOADING and calls the listener once. While the state
 * is not IDLE, touches pass through untracked. They stay that way until the finish method that
 * matches the state calls reset, which moves the child back and hides the text.
 */
package com.dalvira.ybxtteacher.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one {@link Pullable} view: pulled down far enough at its top it asks the listener to
 * refresh, pulled up at its bottom to load more. refreshFinish / loadmoreFinish end the state;
 * their result is SUCCEED or another value for a failure.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * The finish methods don't read their result argument; the current state alone decides whether
	 * they reset.
	 */
	public static final int SUCCEED = 0;
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	private OnRefreshListener mListener;
	private final TextView mStateText;
	private final float mTrigger;
	private int mState = IDLE;
	private float mDownY, mPulled;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60 dp in pixels; at density 2, for example, a drag of 120 px or more triggers.
		mTrigger = 60 * getResources().getDisplayMetrics().density;
		mStateText = new TextView(context);
		mStateText.setGravity(Gravity.CENTER);
		mStateText.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		addView(mStateText, lp);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Returns null when no child is Pullable, and dispatchTouchEvent then passes every touch
	 * straight through.
	 */
	private Pullable pullable() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable content = pullable();
		if (content == null || mState != IDLE) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Once a drag has begun (mPulled nonzero), it keeps following the finger even where
			// the content could no longer be pulled, so the finger can move back the other way.
			if (dy > 0 && content.canPullDown() || dy < 0 && content.canPullUp() || mPulled != 0) {
				// The child moves half the finger distance, so a 120 px drag shifts it by 60 px.
				mPulled = dy;
				((View) content).setTranslationY(dy / 2);
				showState(dy > 0 ? (dy >= mTrigger ? "释放立即刷新" : "下拉刷新")
						: (-dy >= mTrigger ? "释放立即加载" : "上拉加载更多"), dy > 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mPulled holds the last tracked dy, and a positive value is a downward pull. A
			// refresh is tested first, then load-more for a negative pull, and a short pull only
			// snaps back.
			if (mPulled >= mTrigger) {
				startRefresh(REFRESHING);
			} else if (-mPulled >= mTrigger) {
				startRefresh(LOADING);
			} else if (mPulled != 0) {
				reset();
			}
			mPulled = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(int state) {
		mState = state;
		showState(state == REFRESHING ? "正在刷新..." : "正在加载...", state == REFRESHING);
		if (mListener != null) {
			if (state == REFRESHING) {
				mListener.onRefresh(this);
			} else {
				mListener.onLoadMore(this);
			}
		}
	}

	private void showState(String text, boolean top) {
		LayoutParams lp = (LayoutParams) mStateText.getLayoutParams();
		// The opposite rule is removed first; otherwise both top and bottom alignment would stay
		// set.
		lp.removeRule(top ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
		lp.addRule(top ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
		mStateText.setText(text);
		mStateText.setVisibility(VISIBLE);
		// The content children are added by inflation after the constructor, so without this the
		// text would be drawn under them.
		mStateText.bringToFront();
	}

	/**
	 * This has no effect unless a refresh is running, so a late or repeated call cannot end a
	 * load-more.
	 */
	public void refreshFinish(int refreshResult) {
		if (mState == REFRESHING) {
			reset();
		}
	}

	public void loadmoreFinish(int refreshResult) {
		if (mState == LOADING) {
			reset();
		}
	}

	private void reset() {
		mState = IDLE;
		Pullable content = pullable();
		if (content != null) {
			((View) content).setTranslationY(0);
		}
		mStateText.setVisibility(GONE);
	}
}
