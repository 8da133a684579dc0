/*
 * Draws a rounded background bar with a shorter rounded indicator on top that slides horizontally.
 * The offset is set either by onScrollChanged, which maps an external progress onto 0..MAX_OFFSET,
 * or by a self-reposting runnable that bounces it one pixel every 30 ms. Both paths end in
 * invalidate, and onDraw paints the background and then the indicator with one shared Paint. Sizes
 * come from attributes scaled by Tools.getPixelRatio, and onMeasure reports the bar size plus
 * padding.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

/**
 * 水平方向的指示条控件，在背景条上绘制一段可左右偏移的指示块
 */
public class HorizontalIndicator extends View {

	/**
	 * These initializers use unscaled defaults, so the constructor recomputes every derived length
	 * after scaling.
	 */
	private float backgroundLength = 80;

	private final int smoothGapLength = 2;
	private float backgroundHeight = 10;
	private float ovalLength = backgroundHeight;
	/**
	 * Indicator length plus MAX_OFFSET equals backgroundLength, so at the largest offset the
	 * indicator ends exactly at the bar's right edge.
	 */
	private float indicatorLengh = backgroundLength / 2 + ovalLength / 2;

	private int backgroundColor = Color.argb(255, 232, 232, 232);
	private int indicatorColor = Color.argb(255, 249, 176, 48);

	private float MAX_OFFSET = backgroundLength / 2 - ovalLength / 2;
	private final int MIN_OFFSET = 0;

	private int currentOffset;

	private final Handler mHandler = new Handler();
	private final Paint mPaint;

	private int tp; // top padding
	private int lp; // left padding

	private int bp; // bottom padding
	private int rp; // right padding

	protected int WIDTH;
	protected int HEIGHT;
	private boolean forward = true;
	/**
	 * Once posted, it reposts itself in finally every 30 ms, so the loop continues even if a step
	 * throws. With MAX_OFFSET 70 the offset climbs to 71, turns, falls to -1 and turns again,
	 * overshooting each bound by one.
	 */
	private final Runnable updateOffsetRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (currentOffset > MAX_OFFSET) {
					forward = false;
				} else if (currentOffset < 0) {
					forward = true;
				}

				if (forward) {
					currentOffset++;
				} else {
					currentOffset--;
				}

				invalidate();
			} finally {
				mHandler.postDelayed(updateOffsetRunnable, 30);
			}
		}
	};

	public HorizontalIndicator(Context context) {
		this(context, null);
	}

	public HorizontalIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalIndicator);

		backgroundColor = typedArray.getColor(R.styleable.HorizontalIndicator_backgroundColor, Color.argb(255, 232, 232, 232));
		indicatorColor = typedArray.getColor(R.styleable.HorizontalIndicator_indicatorColor, Color.argb(255, 249, 176, 48));

		final float density = Tools.getPixelRatio(context);
		// Example: defaults 80 and 10 with a ratio of 2 give length 160 and height 20, so
		// ovalLength is 20, indicatorLengh 90 and MAX_OFFSET 70.
		backgroundLength = typedArray.getInt(R.styleable.HorizontalIndicator_backgroundLength, (int) backgroundLength) * density;
		backgroundHeight = typedArray.getInt(R.styleable.HorizontalIndicator_backgroundHeight, (int) backgroundHeight) * density;
		ovalLength = backgroundHeight;

		indicatorLengh = backgroundLength / 2 + ovalLength / 2;

		MAX_OFFSET = backgroundLength / 2 - ovalLength / 2;
		typedArray.recycle();

		currentOffset = 0;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * This takes two ints, so it does not override View's four-argument onScrollChanged. Example:
	 * with MAX_OFFSET 70, progress 50 of 200 gives 17.5, truncated to 17. A zero max leaves the
	 * offset unchanged.
	 */
	public void onScrollChanged(int externalCurrentProgress, int externalMax) {
		if (externalMax != 0) {
			this.currentOffset = (int) (MAX_OFFSET * externalCurrentProgress / externalMax);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		WIDTH = w;
		HEIGHT = h;

		// Padding is captured only here, so padding changed without a size change is not seen by
		// drawShape.
		lp = getPaddingLeft();
		tp = getPaddingTop();
	}

	/**
	 * The desired size is the background bar plus the padding. EXACTLY takes the parent's size,
	 * AT_MOST caps the desired size, and UNSPECIFIED uses it as is.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The casts truncate fractional pixels of the scaled bar size.
		final int desiredWidth = (int) backgroundLength + getPaddingLeft() + getPaddingRight();
		final int desiredHeight = (int) backgroundHeight + getPaddingTop() + getPaddingBottom();

		int width;
		int height;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(desiredWidth, widthSize);
		} else {
			width = desiredWidth;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desiredHeight, heightSize);
		} else {
			height = desiredHeight;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background goes first so the indicator paints over it.
		drawIndicatorBackground(canvas);
		drawIndicator(canvas);
	}

	private void drawIndicatorBackground(Canvas canvas) {
		drawShape(canvas, backgroundColor, backgroundLength, 0);
	}

	private void drawIndicator(Canvas canvas) {
		drawShape(canvas, indicatorColor, indicatorLengh, currentOffset);
	}

	/**
	 * Builds a pill from a circle at each end and a rectangle between them. Example with length
	 * 160 and height 20 at offset 0: left circle 0..20, rectangle 12..148 (inset by
	 * smoothGapLength past the circle centres), right circle 140..160, all shifted by the left
	 * padding.
	 */
	private void drawShape(Canvas canvas, int color, float length, float offset) {
		mPaint.setColor(color);

		RectF leftOval = new RectF(lp + offset, tp, lp + offset + ovalLength, tp + backgroundHeight);
		canvas.drawOval(leftOval, mPaint);

		RectF centerRectf = new RectF(lp + offset + ovalLength / 2 + smoothGapLength, tp, lp + offset + length - ovalLength / 2 - smoothGapLength, tp + backgroundHeight);
		canvas.drawRect(centerRectf, mPaint);

		RectF rightOval = new RectF(offset + length + lp - ovalLength, tp, offset + length + lp, tp + backgroundHeight);
		canvas.drawOval(rightOval, mPaint);
	}

}
