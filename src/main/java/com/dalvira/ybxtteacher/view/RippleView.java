/*
 * A tap is taken from the children and becomes performClick at the lift point. The step runnable
 * then redraws every 20 ms for 200 ms, while dispatchDraw paints a fading white circle growing
 * from that point. When the steps end, the state resets and onComplete runs.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Wraps a control: a tap draws a ripple from the touch point over it, and when the ripple has
 * spread the listener's onComplete runs. A disabled RippleView takes no taps.
 */
public class RippleView extends RelativeLayout {

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	private static final int DURATION = 200;
	private static final int FRAME = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRippleCompleteListener onCompleteListener;
	private float x, y;
	/**
	 * -1 means idle; 0 or more is the running frame, and performClick ignores clicks while a
	 * ripple runs.
	 */
	private int frame = -1;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.WHITE);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		onCompleteListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x = event.getX();
			y = event.getY();
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		if (!isEnabled() || frame >= 0) {
			return false;
		}
		super.performClick();
		// (0, 0) marks no touch point, as with a click made in code, so the ripple starts from the
		// centre.
		if (x == 0 && y == 0) {
			x = getWidth() / 2f;
			y = getHeight() / 2f;
		}
		frame = 0;
		post(step);
		return true;
	}

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// With 200 ms and 20 ms frames, frames 1 to 9 post again and frame 10 ends the ripple.
			if (++frame * FRAME < DURATION) {
				postDelayed(this, FRAME);
			} else {
				frame = -1;
				x = y = 0;
				invalidate();
				if (onCompleteListener != null) {
					onCompleteListener.onComplete(RippleView.this);
				}
			}
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (frame >= 0) {
			float t = frame * FRAME / (float) DURATION;
			// Example: at frame 5, t is 0.5, so alpha is 45 and the radius is half the view's
			// larger side.
			paint.setAlpha((int) (90 * (1 - t)));
			canvas.drawCircle(x, y, Math.max(getWidth(), getHeight()) * t, paint);
		}
	}
}
