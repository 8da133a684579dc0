/*
 * Draws a thick arc band with rounded ends around the view's centre and a brighter knob inside it
 * that slides along the band when tapped. onSizeChanged rebuilds the band, a wider touch region
 * and the inner BreathSwitch, because every shape is placed relative to the view centre.
 * onTouchEvent toggles on lift when the press began inside the touch region. BreathSwitch then
 * steps the knob's start angle on each draw pass and flips its off state when the animation ends,
 * while the listener is told the new state at once.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.OnLightSwitchToggleListener;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BreathLightSwitch extends View {

	private static final String TAG = BreathLightSwitch.class.getSimpleName();
	
	protected int WIDTH;
	protected int HEIGHT;

	/**
	 * Styled attributes defaultStrokeColor and switchStrokeColor can replace these defaults;
	 * onDraw sets whichever one is needed before drawing each path.
	 */
	private int defaultStrokeColor = Color.argb(255, 152, 152, 152);
	private int switchStrokeColor = Color.argb(255, 255, 255, 255);
	private final float strokeWidth = 5.0f;

	private float START_DEGREE = 215.0f;
	private float END_DEGREE = 235.0f;
	/**
	 * Computed at field initialization from the default angles, (235 - 215) / 2 = 10 degrees,
	 * before the constructor reads start_degree and end_degree, so the knob's width and slide
	 * distance stay 10 degrees.
	 */
	private final float MAX_DELTA = (END_DEGREE - START_DEGREE) / 2;
	private float DIAMETER = 32.0f;
	/**
	 * Steps per arc or end cap when a contour is sampled, giving about 21 points per segment.
	 */
	private final int SAMPLES = 20;

	private final Paint mPaint;
	private Path mContourPath;
	int xTouch, yTouch;

	private float ratio = 1;

	/**
	 * SMALL_RADIUS is recomputed in the constructor after RADIUS_1 and DIAMETER are scaled, so the
	 * initializer's value of 508 holds only until then.
	 */
	private float RADIUS_1 = 540.0f;
	private float BIGGER_RADIUS = RADIUS_1;
	private float SMALL_RADIUS = BIGGER_RADIUS - DIAMETER;

	float ANGLE_RANGE;
	private Region mActiveRegion;
	private boolean mSelected = false;

	private BreathSwitch mBreathSwitch;
	private OnLightSwitchToggleListener mOnLightSwitchToggleListener;

	public void setOnLightSwitchToggleListener(
			OnLightSwitchToggleListener listener) {
		mOnLightSwitchToggleListener = listener;
	}

	/**
	 * Needs WIDTH and HEIGHT, hence the call from onSizeChanged. The touch region widens the band
	 * by half a diameter on each side and is clipped to the view bounds. Creating a new
	 * BreathSwitch also resets the knob to the start angle and the off state to false.
	 */
	private void initParameters() {

		mContourPath = getContourPoints(RADIUS_1, SMALL_RADIUS,
				Math.toRadians(START_DEGREE), Math.toRadians(END_DEGREE));

		mActiveRegion = new Region();
		RectF rectF = new RectF(0, 0, WIDTH, HEIGHT);
		Path activePath = getContourPoints(BIGGER_RADIUS + DIAMETER / 2,
				SMALL_RADIUS - DIAMETER / 2, Math.toRadians(START_DEGREE),
				Math.toRadians(END_DEGREE));
		mActiveRegion.setPath(activePath, new Region((int) rectF.left,
				(int) rectF.top, (int) rectF.right, (int) rectF.bottom));
		activePath.computeBounds(rectF, true);

		mBreathSwitch = new BreathSwitch(START_DEGREE);
	}

	public BreathLightSwitch(Context context) {
		this(context, null);
	}

	public BreathLightSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BreathLightSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(defaultStrokeColor);

		ratio = Tools.getPixelRatio(context);

		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.BreathLightSwitch);
		defaultStrokeColor = typeArray.getColor(
				R.styleable.BreathLightSwitch_defaultStrokeColor,
				defaultStrokeColor);
		switchStrokeColor = typeArray.getColor(
				R.styleable.BreathLightSwitch_switchStrokeColor,
				switchStrokeColor);
		// Read in unscaled units and multiplied by ratio below, together with RADIUS_1.
		DIAMETER = typeArray.getFloat(R.styleable.BreathLightSwitch_diameter,
				DIAMETER);
		START_DEGREE = typeArray.getFloat(
				R.styleable.BreathLightSwitch_start_degree, START_DEGREE);
		END_DEGREE = typeArray.getFloat(
				R.styleable.BreathLightSwitch_end_degree, END_DEGREE);
		typeArray.recycle();

		RADIUS_1 *= ratio;
		DIAMETER *= ratio;
		BIGGER_RADIUS = RADIUS_1;
		SMALL_RADIUS = BIGGER_RADIUS - DIAMETER;

		if (isInEditMode()) {
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		WIDTH = width;
		HEIGHT = height;

		initParameters();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A 1200-unit square scaled by ratio, so the 540 radius plus half a diameter of touch
		// margin fits within the 600-unit half size.
		int desiredWidth = (int) (1200 * ratio);
		int desiredHeight = (int) (1200 * ratio);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;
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
		setMeasuredDimension(width, height);
	}

	/**
	 * Builds a closed capsule: the outer arc from start to end, a half circle around p34 that
	 * joins the two radii at the end angle, the inner arc back to start, and a half circle around
	 * p12 at the start angle. Each cap's radius is half the band thickness. Angles are in radians
	 * and turn clockwise on screen because y grows downward.
	 */
	private Path getContourPoints(float biggerR, float smallR, double start,
			double end) {
		// Integer division: a 1001 px wide view gives a centre x of 500.
		PointF c = new PointF(WIDTH / 2, HEIGHT / 2); // center point

		PointF p1 = getPointByAngle(c, smallR, start);
		PointF p2 = getPointByAngle(c, biggerR, start);
		PointF p12 = new PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);

		PointF p3 = getPointByAngle(c, biggerR, end);
		PointF p4 = getPointByAngle(c, smallR, end);
		PointF p34 = new PointF((p3.x + p4.x) / 2.0f, (p3.y + p4.y) / 2.0f);

		List<PointF> contourList = new ArrayList<PointF>();
		contourList
				.addAll(Arrays.asList(getPointsByAngleRange(c, biggerR, start,
						end, SAMPLES)));
		contourList.addAll(Arrays.asList(getPointsByAngleRange(p34,
				(biggerR - smallR) / 2.0f, end, Math.PI + end, SAMPLES)));
		contourList
				.addAll(Arrays.asList(getPointsByAngleRange(c, smallR, end,
						start, SAMPLES)));
		contourList.addAll(Arrays.asList(getPointsByAngleRange(p12,
				(biggerR - smallR) / 2.0f, Math.PI + start, 2 * Math.PI + start,
				SAMPLES)));

		Path path1 = new Path();
		for (int i = 0; i < contourList.size(); i++) {
			if (i == 0) {
				path1.moveTo(contourList.get(i).x, contourList.get(i).y);
			} else {
				path1.lineTo(contourList.get(i).x, contourList.get(i).y);
			}
		}
		path1.close();
		return path1;
	}

	private PointF getPointByAngle(PointF center, float radius, double rotateAngle) {
		PointF p = new PointF();
		p.x = center.x + (float) Math.cos(rotateAngle) * radius;
		p.y = center.y + (float) Math.sin(rotateAngle) * radius;
		return p;
	}

	/**
	 * Steps from start toward end in equal steps; a negative range walks backwards with a negative
	 * step. The running angle is compared with end, so this yields samples + 1 points when the
	 * sums land exactly, or one point fewer if rounding pushes the last one past end.
	 */
	private PointF[] getPointsByAngleRange(PointF center, float radius,
			double start, double end, int samples) {

		double range = end - start;
		double step = range / samples;
		List<PointF> points = new ArrayList<PointF>();
		if (range > 0) {
			for (double c = start; c <= end; c += step) {
				PointF n = getPointByAngle(center, radius, c);
				points.add(n);
			}
		} else {
			for (double c = start; c >= end; c += step) {
				PointF n = getPointByAngle(center, radius, c);
				points.add(n);
			}
		}
		return points.toArray(new PointF[points.size()]);
	}

	/**
	 * The shared paint gets the track colour first and then the knob's. The trailing invalidate
	 * requests another frame on every pass, so the view redraws continuously and those passes
	 * drive BreathSwitch's animation steps.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setColor(defaultStrokeColor);
		canvas.drawPath(mContourPath, mPaint);
		mBreathSwitch.draw(canvas);

		invalidate();
	}

	/**
	 * Returns false before the first size change, because the knob is created only in
	 * initParameters.
	 */
	public boolean getSwitchOffState() {
		return mBreathSwitch != null ? mBreathSwitch.getSwitchOffState() : false;
	}
	
	private class BreathSwitch {

		/**
		 * 300 / 20 gives 15 frames, so STEP = 10 / 15 ≈ 0.67 degrees, and over a whole animation
		 * the knob moves MAX_DELTA.
		 */
		private final float duration = 300.0f; // ms
		private int timer = 0;
		private final int framerate = 20;

		private boolean animationRunning = false;
		private final Handler canvasHandler = new Handler();

		private Path mSwitchPath; // Active Path
		private final RectF rectF;

		private final Region mContourRegion; // Contour Region

		/**
		 * Once an animation ends this flips; while it is false, draw moves the knob toward the end
		 * angle, and while it is true, back toward the start.
		 */
		private boolean mSwitchOff = false;
		private float StartDegree;

		private float STEP = 1.0f;

		/**
		 * The first knob spans from startDegree to the band's midpoint angle, which with the
		 * defaults is 215 to 225 degrees.
		 */
		public BreathSwitch(float startDegree) {
			this.StartDegree = startDegree;

			mContourRegion = new Region();
			rectF = new RectF(0, 0, WIDTH, HEIGHT);
			mSwitchPath = getContourPoints(RADIUS_1, SMALL_RADIUS,
					Math.toRadians(StartDegree),
					Math.toRadians((START_DEGREE + END_DEGREE) / 2.0f));
			mContourRegion.setPath(
					mSwitchPath,
					new Region((int) rectF.left, (int) rectF.top,
							(int) rectF.right, (int) rectF.bottom));

			mSwitchPath.computeBounds(rectF, true);

			STEP = MAX_DELTA / (duration / framerate);
		}

		public boolean getSwitchOffState() {
			return mSwitchOff;
		}

		public boolean contains(int xTouch, int yTouch) {
			return mContourRegion.contains(xTouch, yTouch);
		}

		/**
		 * Rebuilds the knob over MAX_DELTA degrees from StartDegree and refreshes its region on
		 * each animation frame.
		 */
		private void updateSwitchPath() {
			mSwitchPath = getContourPoints(RADIUS_1, SMALL_RADIUS,
					Math.toRadians(StartDegree),
					(Math.toRadians(StartDegree + MAX_DELTA)));
			mContourRegion.setPath(
					mSwitchPath,
					new Region((int) rectF.left, (int) rectF.top,
							(int) rectF.right, (int) rectF.bottom));
			mSwitchPath.computeBounds(rectF, true);
		}

		/**
		 * Reports !mSwitchOff, the state the knob will have once the animation finishes, before it
		 * moves. A second toggle during an animation reports the same value again and does not
		 * reset the timer.
		 */
		public void toggle() {
			animationRunning = true;

			if (mOnLightSwitchToggleListener != null) {
				mOnLightSwitchToggleListener
						.OnLightSwitchToggle(mSwitchOff == false ? true:false);
			}
		}

		private final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		};

		/**
		 * timer counts draw passes, not elapsed time. When timer * framerate reaches duration,
		 * after 15 steps of 0.67 degrees, the off state flips and the counter resets. The return
		 * then skips the knob for that one pass, and the invalidate brings it back.
		 */
		public void draw(Canvas canvas) {
			if (this.animationRunning) {
				// stop animating
				if (duration <= (timer * framerate)) {
					this.animationRunning = false;
					mSwitchOff = !mSwitchOff;
					timer = 0;
					invalidate();
					return;
				}
				this.canvasHandler.postDelayed(runnable, this.framerate);
				timer++;
				if (mSwitchOff) {
					StartDegree -= STEP;
				} else {
					StartDegree += STEP;
				}

				updateSwitchPath();

			}
			mPaint.setColor(switchStrokeColor);
			canvas.drawPath(mSwitchPath, mPaint);
		}

	}

	/**
	 * The toggle happens on ACTION_UP wherever the finger lifts, as long as the DOWN landed inside
	 * the widened region.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retVal = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.w(TAG, "Move Down");
			xTouch = (int) event.getX(0);
			yTouch = (int) event.getY(0);

			mSelected = mActiveRegion.contains(xTouch, yTouch);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.w(TAG, "Motion Up");

			if (mSelected) {
				mBreathSwitch.toggle();
				mSelected = false;
			}
			mSelected = false;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.w(TAG, "Motion Cancel");
			xTouch = (int) event.getX(0);
			yTouch = (int) event.getY(0);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w(TAG, "Move");
			invalidate();
			break;
		}

		// Returning true for a DOWN inside the region keeps the gesture's later events coming
		// here, because Android stops delivering a gesture to a view that declines its DOWN.
		retVal = mActiveRegion.contains((int) event.getX(0),
				(int) event.getY(0));
		retVal = super.onTouchEvent(event) || retVal;
		return retVal;
	}
}
