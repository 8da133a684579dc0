/*
 * Draws a ring with two fixed coloured arcs and keeps a progress counter that a background thread
 * advances. show() and playSong() each start a thread that polls the clock in a loop and bumps the
 * counter at a fixed interval. The loop runs until the counter passes 100 or pause() sets the
 * flag. On normal completion the counter returns to 0, and playSong also notifies its Handler. The
 * counter is static, so every instance reads and writes the same value.
 */
package com.dalvira.ybxtteacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.AudioItem;

/**
 * 自定义圆形进度条
 *
 */
@SuppressLint("DrawAllocation")
public class CustomProgressBar extends View {

	private Paint mPaint;
	private Context mContext;

	private static int mProgress = 0;

	private int mFirstColor;
	private boolean isNext = false;
	private int mSecondColor;
	private int mCircleWidth;
	private int mSpeed;

	private boolean isPause = false;

	private Thread thread = null;

	private Handler mHandler = null;
	private AudioItem audioItem = null;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// 获取自定义的属性
		TypedArray mTypedArray = mContext.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomProgressBar, defStyle, 0);
		int mIndexCount = mTypedArray.getIndexCount();
		// getIndexCount covers only attributes that are actually set, so any absent one leaves its
		// field at Java's default of 0 rather than the fallbacks given here.
		for (int i = 0; i < mIndexCount; i++) {
			int attr = mTypedArray.getIndex(i);
			switch (attr) {
			case R.styleable.CustomProgressBar_circleWidth:
				mCircleWidth = mTypedArray
						.getDimensionPixelSize(
								attr,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_PX, 20,
										getResources().getDisplayMetrics()));
				break;
			case R.styleable.CustomProgressBar_firstColor:
				mFirstColor = mTypedArray.getColor(attr, Color.GREEN);
				break;
			case R.styleable.CustomProgressBar_secondColor:
				mSecondColor = mTypedArray.getColor(attr, Color.RED);
				break;
			case R.styleable.CustomProgressBar_speed:
				mSpeed = mTypedArray.getInt(attr, 20);
				break;
			case R.styleable.CustomProgressBar_progress:
				mProgress = mTypedArray.getInt(attr, 0);
				break;
			}
		}
		mTypedArray.recycle();

		mPaint = new Paint();

	}

	public void show() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					// Starting from 0, the loop makes 101 half-second steps, about 50.5 seconds,
					// and exits when the counter reaches 101.
					while (mProgress <= 100 & !isPause) {
						if (System.currentTimeMillis() - startTime > 500) {
							startTime = System.currentTimeMillis();
							mProgress++;
							postInvalidate();
						}
					}
					// A paused run keeps its value. restart only clears the flag, so a new show or
					// playSong call is needed for the counter to advance again.
					if (!isPause) {
						mProgress = 0;
					}
					postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	public void reset() {
		mProgress = 0;
	}

	public void pause() {
		isPause = true;
	}
	
	public boolean isRun(){
		return !isPause;
	}

	public void restart() {
		isPause = false;
	}
	
	public void setProgress(int progress){
		mProgress = progress;
		postInvalidate();
	}

	public void playSong(Handler handler, AudioItem item) {
		this.mHandler = handler;
		audioItem = item;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					while (mProgress <= 100 & !isPause) {
						// Each step waits second × 10 ms, so the 101 steps from 0 take about 1.01
						// × second seconds; for second = 30 that is about 30.3 s.
						if (System.currentTimeMillis() - startTime >  audioItem.second*10) {
							startTime = System.currentTimeMillis();
							mProgress++;
							postInvalidate();
						}
					}
					if (!isPause) {
						mProgress = 0;
						// Message code 2, with the item in obj, tells the handler the item ran to
						// the end without a pause.
						Message mes = new Message();
						mes.what = 2;
						mes.obj = audioItem;
						mHandler.sendMessage(mes);
					}
					postInvalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}


	@Override
	protected void onDraw(Canvas canvas) {

		// Only the width sets both centre coordinates, so the ring assumes a square view.
		// Subtracting half the stroke keeps the ring inside: width 200 and circleWidth 20 give
		// centre 100 and radius 90, with the stroke spanning 80 to 100.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = centre - mCircleWidth / 2;// 半径
		mPaint.setStrokeWidth(mCircleWidth); // 设置圆环的宽度
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心

		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		
		if(!isNext){
			mPaint.setColor(mFirstColor); // 设置圆环的颜色
			canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环
			mPaint.setColor(mSecondColor); // 设置圆弧的颜色
			// Android arc angles run clockwise from three o'clock and a negative sweep runs
			// counterclockwise, so this arc covers 205° back to 25°, and the next arc runs from
			// 25° to 270°, the top.
			canvas.drawArc(oval, 205, -180, false, mPaint); // 画圆弧

			mPaint.setColor(Color.parseColor("#ffe1a6")); // 设置圆弧的颜色
			canvas.drawArc(oval, 25, -115, false, mPaint);

		}

	}
}
