/*
 * Draws a six-axis radar chart. Five concentric pointy-topped hexagons joined by six spokes form
 * the grid, and once scores are supplied a translucent filled hexagon with a dot at each vertex
 * shows them. updateScore stores six scores and sets isUpdate, then invalidate makes onDraw plot
 * them; before the first call only the grid is drawn. Grid size comes from the view width and the
 * stroke width, and the vertical centre is also taken from the width. Progress and max are kept
 * separately from the scores, in synchronized accessors that reject negatives and clamp progress.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalvira.ybxtteacher.R;

public class HexagonProgress extends View {

	/**
	 * Dot radius in raw pixels, not scaled by screen density.
	 */
	private int RED_CIRCLE_RADIUS = 10;

	/**
	 * A score of 0 places its vertex on the innermost ring and 1 on the outermost; onDraw reads
	 * these fields only while isUpdate is true.
	 */
	private float muscle1;// 大运动
	private float cognition1;// 认知
	private float social1;// 社会能力
	private float self_caring1;// 生活自理
	private float fine_motion1;// 精细动作
	private float language1;// 語言

	private Paint mPaint = new Paint();
	private Paint mPaint2;
	private Paint mPaint3 = new Paint();

	private Path path;
	private Path mPath2;
	private Path mPath;

	public static final int STROKE = 0;
	public static final int FILL = 1;

	// 没圆画画笔的颜色
	private int roundColor;
	// 圆环画笔的颜色
	private int roundProgressColor;
	// 中间进度百分比的字符串的颜色
	private int textColor;
	// 中间进度百分比的字符串的字体
	private float textSize;

	// 第一个画笔的宽度
	private float roundWidth;

	// 最大进度
	private double max;
	// 当前进度
	private double progress;
	// 是否显示中间的进度
	private boolean textIsDisplayable;

	// 圆环的风格
	private int style;

	public HexagonProgress(Context context) {
		this(context, null);
	}

	public HexagonProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HexagonProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HexagonProgressBar);
		// Each read falls back to its default when the attribute is absent or attrs is null; the
		// TypedArray may be recycled only after the last read.
		roundColor = mTypedArray.getColor(R.styleable.HexagonProgressBar_roundColor, Color.BLACK);

		// Background
		roundColor = 0xffb58c53;

		roundProgressColor = mTypedArray.getColor(R.styleable.HexagonProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.HexagonProgressBar_textColor, Color.BLACK);
		textSize = mTypedArray.getDimension(R.styleable.HexagonProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.HexagonProgressBar_roundWidth, 5);
		// The integer attribute is widened into the double max, with 100 as default.
		max = mTypedArray.getInteger(R.styleable.HexagonProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.HexagonProgressBar_textIsDisplayable, true);
		mTypedArray.recycle();

	}

	/**
	 * Vertices go clockwise from the upper left as fine motion, language, self caring, muscle,
	 * cognition and social, which is not the argument order.
	 */
	public void updateScore(float cognition, float fine_motion, float social,
			float self_caring, float muscle, float language) {
		// 認知，精細動作，社會能力，生活自理，大運動，語言
		// 最大值为1
		cognition1 = cognition;
		fine_motion1 = fine_motion;
		social1 = social;
		self_caring1 = self_caring;
		muscle1 = muscle;
		language1 = language;

		// Setting this flag is what lets onDraw plot the polygon; invalidate must be called on the
		// UI thread, unlike the postInvalidate used by setProgress.
		isUpdate = true;

		this.invalidate();

	}

	private boolean isUpdate;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: width 200 and roundWidth 5 give centre 100, radius (int) 97.5 = 97 and
		// stepRadius 19, so the rings have circumradius 19, 38, 57, 76 and 95.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		int stepRadius = radius / 5;

		// These settings are reapplied every frame because the text section at the end of onDraw
		// changes this paint's colour and stroke width.
		mPaint.setColor(roundColor); // 设置圆环的颜色
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心
		mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		mPaint.setAntiAlias(true); // 消除锯齿

		// 正六边形
		mPath = new Path();
		int i = 0;
		while (i < 5) {
			// Ring i has circumradius r = (i+1)*stepRadius, with vertices at (centre ± sqrt(3)r/2,
			// centre ± r/2) and (centre, centre ± r). The y terms use integer division, so for r =
			// 19 the side vertices sit 9 pixels from centre, not 9.5.
			mPath.moveTo(
					(float) (centre - (Math.sqrt(3) * ((i + 1) * stepRadius)) / 2),
					centre - (i + 1) * stepRadius / 2);
			mPath.lineTo(centre, centre - (i + 1) * stepRadius);
			mPath.lineTo(
					(float) (centre + (Math.sqrt(3) * ((i + 1) * stepRadius)) / 2),
					centre - (i + 1) * stepRadius / 2);
			mPath.lineTo(
					(float) (centre + (Math.sqrt(3) * ((i + 1) * stepRadius)) / 2),
					centre + (i + 1) * stepRadius / 2);
			mPath.lineTo(centre, centre + (i + 1) * stepRadius);
			mPath.lineTo(
					(float) (centre - (Math.sqrt(3) * ((i + 1) * stepRadius)) / 2),
					centre + (i + 1) * stepRadius / 2);
			mPath.close();
			canvas.drawPath(mPath, mPaint);
			i++;
		}

		// Each spoke runs from an inner-ring vertex to the matching outer-ring vertex, leaving the
		// innermost hexagon empty; a moveTo before each lineTo keeps the spokes as separate
		// segments.
		mPath.moveTo(
				(float) (centre - (Math.sqrt(3) * (stepRadius * 1) / 2)),
				centre - stepRadius * 1 / 2);
		mPath.lineTo(
				(float) (centre - (Math.sqrt(3) * (stepRadius * 5) / 2)),
				centre - stepRadius * 5 / 2);

		mPath.moveTo(centre, centre - stepRadius * 1);
		mPath.lineTo(centre, centre - stepRadius * 5);

		mPath.moveTo(
				(float) (centre + (Math.sqrt(3) * (stepRadius * 1) / 2)),
				centre - stepRadius * 1 / 2);
		mPath.lineTo(
				(float) (centre + (Math.sqrt(3) * (stepRadius * 5) / 2)),
				centre - stepRadius * 5 / 2);

		mPath.moveTo(
				(float) (centre + (Math.sqrt(3) * (stepRadius * 1) / 2)),
				centre + stepRadius * 1 / 2);
		mPath.lineTo(
				(float) (centre + (Math.sqrt(3) * (stepRadius * 5) / 2)),
				centre + stepRadius * 5 / 2);

		mPath.moveTo(centre, centre + stepRadius * 1);
		mPath.lineTo(centre, centre + stepRadius * 5);

		mPath.moveTo(
				(float) (centre - (Math.sqrt(3) * (stepRadius * 1) / 2)),
				centre + stepRadius * 1 / 2);
		mPath.lineTo(
				(float) (centre - (Math.sqrt(3) * (stepRadius * 5) / 2)),
				centre + stepRadius * 5 / 2);

		mPath.close();

		canvas.drawPath(mPath, mPaint);

		if (isUpdate) {

			mPath2 = new Path();

			// The fill paint is recreated each frame, and alpha 200 leaves the grid lines visible
			// beneath the polygon.
			mPaint2 = new Paint();

			mPaint2.setAntiAlias(true);
			mPaint2.setStyle(Paint.Style.FILL);
			mPaint2.setColor(0xffffcd1d);

			mPaint2.setAlpha(200);

			mPaint3.setAntiAlias(true);
			mPaint3.setStyle(Paint.Style.FILL);
			mPaint3.setColor(0xffec6d21);
			mPaint3.setAlpha(255 - 30);

			// 精细动作
			float x = (float) (centre - (Math.sqrt(3) * (stepRadius + stepRadius
					* 4 * fine_motion1) / 2));
			float y = centre - (stepRadius + stepRadius * 4 * fine_motion1) / 2;
			mPath2.moveTo(x, y); // 此点为多边形的起点
			// Dots are drawn before the polygon, so the translucent fill is painted over them.
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// 语言
			x = centre;
			y = centre - (stepRadius + stepRadius * 4 * language1);
			mPath2.lineTo(x, y);
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// 生活自理
			x = (float) (centre + (Math.sqrt(3) * (stepRadius + stepRadius * 4
					* self_caring1) / 2));
			y = centre - (stepRadius + stepRadius * 4 * self_caring1) / 2;
			mPath2.lineTo(x, y);
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// 大运动
			x = (float) (centre + (Math.sqrt(3) * (stepRadius + stepRadius * 4
					* muscle1) / 2));
			y = centre + (stepRadius + stepRadius * 4 * muscle1) / 2;
			mPath2.lineTo(x, y);
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// 认知
			x = centre;
			y = centre + (stepRadius + stepRadius * 4 * cognition1);
			mPath2.lineTo(x, y);
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// 社会能力
			x = (float) (centre - (Math.sqrt(3) * (stepRadius + stepRadius * 4
					* social1) / 2));
			y = centre + (stepRadius + stepRadius * 4 * social1) / 2;
			mPath2.lineTo(x, y);
			canvas.drawCircle(x, y, RED_CIRCLE_RADIUS, mPaint3);

			// close joins the social vertex back to the fine-motion start point.
			mPath2.close();

			canvas.drawPath(mPath2, mPaint2);
		}

		/**
		 * 画进度百分比
		 */
		mPaint.setStrokeWidth(0);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		mPaint.measureText(percent + "%"); // 测量字体宽度

		if (textIsDisplayable && style == STROKE) {
		}

	}

	public synchronized double getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 *
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted, and a stored progress above a smaller new max is not clamped again.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized double getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 *
	 * @param progress
	 */
	public synchronized void setProgress(double progress) {
		// Values above max are clamped, so with max 100 a call with 120 stores 100. A NaN argument
		// fails every comparison and is not stored.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * Changes the grid stroke colour; nothing here triggers a redraw, so the change shows on the
	 * next invalidate.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
