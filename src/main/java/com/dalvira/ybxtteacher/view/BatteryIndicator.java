/*
 * Draws a battery icon from a bitmap and, when not charging, a white bar over it whose left edge
 * follows a pointer offset. updateBattery and setChargeState change state and schedule a redraw
 * 100 ms later on the view's Handler. onDraw uses the charging flag to choose between the charging
 * bitmap alone and the full bitmap plus the bar. Gaps and the desired size are multiplied by the
 * pixel ratio from Tools.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

public class BatteryIndicator extends View {

	protected int WIDTH;
	protected int HEIGHT;

	// battery bitmap information

	private int BITMAP_W = 0;
	/**
	 * Both stay 0 if the full-battery bitmap fails to decode.
	 */
	private int BITMAP_H = 0;

	// rect's parameters
	private float pointer = 0;

	private final Paint mPaint;
	private final Bitmap mFullBatteryBmp;
    private final Bitmap mBatteryChargingBmp;
	private final int indicatorColor = Color.argb(255, 255, 255, 255);

	/**
	 * Bound to the looper of the thread that constructs the view, so the posted runnables below
	 * change pointer and call invalidate on that thread.
	 */
	private final Handler mHandler = new Handler();
	private boolean forward = true;
	private Runnable updatePointerRunnable;

	private boolean charging = false;

	/**
	 * Base values multiplied by ratio in the constructor; at ratio 2 the horizontal gap becomes 40
	 * px, which insets the bar 20 px from the left edge.
	 */
	private float VERTICAL_GAP = 18.0f;
	private float HORIZONTAL_GAP = 20.0f;
	private float BATTERY_TIP_WIDTH = 5.0f;

    /**
     * Applied to the clamped percentage, so a full battery (1.0) puts the bar's left edge at 60%
     * of the bitmap width plus half the gap.
     */
    private final float FACTOR = 0.6f;

    private float ratio = 1.0f;

	public BatteryIndicator(Context context) {
		this(context, null);
	}

	public BatteryIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ratio = Tools.getPixelRatio(context);

		VERTICAL_GAP *= ratio;
		HORIZONTAL_GAP *= ratio;
		BATTERY_TIP_WIDTH *= ratio;

		mPaint = new Paint();
		mFullBatteryBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.battery_full);
        mBatteryChargingBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.battery_charging);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(indicatorColor);

		if (mFullBatteryBmp != null) {
			BITMAP_W = mFullBatteryBmp.getWidth();
			// The pointer starts at the bitmap width, so until updateBattery runs the bar's left
			// edge lies to the right of its right edge.
			pointer = BITMAP_W;

			BITMAP_H = mFullBatteryBmp.getHeight();
		}

		// Once posted, moves pointer one pixel per tick between 0 and just past BITMAP_W,
		// reversing at each end; the repost sits in finally so the 30 ms cycle continues even if
		// invalidate throws.
		updatePointerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (forward) {
						pointer++;
						if (pointer > BITMAP_W + 0) {
							forward = false;
						}
					} else {
						pointer--;
						if (pointer < 0) {
							forward = true;
						}
					}
					invalidate();
				} finally {
					mHandler.postDelayed(updatePointerRunnable, 30);
				}
			}
		};

		if (isInEditMode()) {
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		WIDTH = w;
		HEIGHT = h;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int desiredWidth = 70;
		int desiredHeight = 60;
		// The int is multiplied by the float ratio and then truncated: at ratio 1.5 the desired
		// size is 105 by 90 px.
		desiredWidth *= ratio;
		desiredHeight *= ratio;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		} else {
			// Be whatever you want
			width = desiredWidth;
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		} else {
			// Be whatever you want
			height = desiredHeight;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Clamps percent to [0, 1], applies FACTOR and sets pointer 100 ms later; 0.5 with a 100 px
	 * bitmap gives pointer 30, so with a 20 px gap the bar starts at 40 px.
	 */
	public void updateBattery(float percent) {
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        final float p = percent * FACTOR;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pointer = BITMAP_W * p;
                invalidate();
			}
		}, 100);
	}

	/**
	 * The flag changes at once, but the redraw waits 100 ms, like updateBattery's.
	 */
	public void setChargeState(boolean charging) {
		this.charging = charging;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		},100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!charging) {
            if (mFullBatteryBmp != null) {
                canvas.drawBitmap(mFullBatteryBmp, 0, 0, null);
            }
			// Right edge is the bitmap width minus half the gap and the tip; a larger pointer
			// therefore narrows the bar from the left.
			float start = pointer;
			canvas.drawRect(0 + HORIZONTAL_GAP /2 +start,
							VERTICAL_GAP / 2,
							BITMAP_W - HORIZONTAL_GAP / 2 - BATTERY_TIP_WIDTH,
							BITMAP_H - VERTICAL_GAP / 2, mPaint);
		} else {
            if (mBatteryChargingBmp != null) {
                canvas.drawBitmap(mBatteryChargingBmp, 0, 0, null);
            }
		}
	}

}
