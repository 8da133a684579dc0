/*
 * Draws a row of vertical bars whose heights change on each redraw. onSizeChanged builds one Range
 * per bar from the view size and starts a Timer that calls postInvalidate every 200 ms. Each
 * onDraw then refreshes the bar heights before painting them. While isPlaying is true the heights
 * are random within each bar's range; otherwise they take a fixed pattern. The timer is cancelled
 * on detach and rebuilt on re-attach.
 */
package com.dalvira.ybxtteacher.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FrequencyDistributionBarView extends View {
	private final int SEGMENT_COUNT_DEFAULT = 4;
	private final int NORMAL_BAR_COLOR = Color.argb(255, 255, 255, 255);
	private final int LOWER_POWER_BAR_COLOR = Color.argb(255, 255, 94, 66);
	private int controlWidth;
	private int controlHeight;
	private int xoffset, yoffset;

	public boolean isPlaying;
	private List<Range> mFrequenceRangeList;
	private Timer redrawTimer;

	public FrequencyDistributionBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrequencyDistributionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		mFrequenceRangeList = new ArrayList<Range>(SEGMENT_COUNT_DEFAULT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Desired size when unconstrained. The measured size then adds 10 to the width and 20 to
		// the height, so with no constraints it is 55 by 60.
		int desiredWidth = 45;
		int desiredHeight = 40;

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

		// MUST CALL THIS
		setMeasuredDimension(width + 10, height + 20);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		// These add 10 and 20 to the new size again, so a 55 by 60 view gives 65 by 80.
		controlWidth = xNew + 10;
		controlHeight = yNew + 20;
		initRangeList(SEGMENT_COUNT_DEFAULT);

	}

	private void initRangeList(int totalSegment) {
		mFrequenceRangeList = new ArrayList<Range>(totalSegment);
		int totalHPadding = getPaddingLeft() + getPaddingRight();
		int totalVPadding = getPaddingBottom() + getPaddingTop();

		// Integer division happens before the float conversion: with 65 px and no padding each
		// slot is 16, not 16.25. Each bar is its slot minus an 8 px gap, so bar 0 spans 0 to 8 and
		// bar 1 spans 16 to 24.
		float oneBarWidth = (controlWidth - totalHPadding) / totalSegment;
		float gapBetweenSeg = 8;
		float oneliineWidth = oneBarWidth;
		int oneBarMaxHeight = controlHeight - totalVPadding;

		for (int i = 0; i < totalSegment; i++) {
			Range r = new Range();
			r.color = getColorByIndex(i, NORMAL_BAR_COLOR);
			r.start = i * oneBarWidth;// 左
			r.end = r.start + oneliineWidth - gapBetweenSeg;// 右
			// randInt needs oneBarMaxHeight of at least 0, or nextInt throws; vertical padding
			// larger than controlHeight breaks this.
			r.value = randInt(0, oneBarMaxHeight);
			r.min = 0;
			r.max = oneBarMaxHeight;
			mFrequenceRangeList.add(r);
		}

		// One timer at a time: the one of an earlier size is cancelled first.
		if (redrawTimer != null)
			redrawTimer.cancel();
		redrawTimer = new Timer();
		redrawTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread, so it uses postInvalidate, which queues
				// the redraw onto the UI thread.
				postInvalidate();
			}
		}, 0, 200);

	}

	@Override
	protected void onAttachedToWindow() {
		// On the first attach redrawTimer is still null, so the first timer comes from
		// onSizeChanged instead.
		super.onAttachedToWindow();
		// A view attached again restarts the timer that onDetachedFromWindow cancelled.
		if (redrawTimer != null)
			initRangeList(SEGMENT_COUNT_DEFAULT);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (redrawTimer != null)
			redrawTimer.cancel();
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * Called from each draw, so heights change at the timer's 200 ms rate. A bar's value is the
	 * top edge of its rectangle, so a larger value means a shorter bar.
	 */
	private void randomFrequencyList() {
		if (isPlaying) {
			for (Range r : mFrequenceRangeList) {
				r.value = randInt((int) r.min, (int) r.max);
			}

		} else {
			// Stopped pattern with a max of 80: values 30, 10, 35 and 15 give bar heights 50, 70,
			// 45 and 65. Bars past index 3 keep their last value.
			for (int i = 0; i < mFrequenceRangeList.size(); i++) {
				Range r = mFrequenceRangeList.get(i);
				switch (i) {
					case 0:
						r.value = r.max - 50;
						break;
					case 1:
						r.value = 10;
						break;
					case 2:
						r.value = r.max - 45;
						break;
					case 3:
						r.value = 15;
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * randInt(0, 80) calls nextInt(81), giving 0 to 80. If max is below min, the bound is zero or
	 * negative and nextInt throws IllegalArgumentException.
	 */
	public int randInt(int min, int max) {
		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();
		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	private int getColorByIndex(int i, int color) {
		switch (i) {
			case 5:
				return color;
			case 10:
				return color;
			default:
				return color;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRangeList(canvas);
	}

	private void drawRangeList(Canvas canvas) {
		Paint paint = new Paint();
		randomFrequencyList();
		for (Range r : mFrequenceRangeList) {
			paint.setColor(r.color);
			canvas.drawRect(r.start, r.value, r.end, r.max, paint);
		}
	}

	/**
	 * One bar: start and end are x bounds, value is the top y, max is the bottom y, and min and
	 * max bound the random value.
	 */
	public class Range {
		float start;
		float end;
		float min;
		float max;
		float value;
		int color;
	}
}
