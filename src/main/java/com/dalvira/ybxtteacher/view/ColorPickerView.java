/*
 * Draws a single draggable knob that can only sit on an invisible circle centred in the view, and
 * reports the knob's position and angle as the user drags it. Measuring scales the circle and knob
 * radii by the pixel ratio. A size change then builds the centre point, the circular touch region
 * and the knob at the initial angle. A touch that starts on the knob selects it, moves project the
 * finger onto the circle, and lifting or cancelling clears the selection. Drawing and touch
 * handling use objects made in initParameters, so they rely on a size change having happened
 * first.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.OnColorChangedListener;
import com.dalvira.ybxtteacher.util.Tools;

public class ColorPickerView extends View {
	private static final String TAG = "ColorPickerView";

	protected int WIDTH;
	protected int HEIGHT;

	/**
	 * Opaque white by default; the strokeColor attribute overrides it before it is set on the
	 * paint.
	 */
	private int strokeColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);

	private final float strokeWidth = 16.0f;

	/**
	 * Unscaled radii; onMeasure multiplies them by ratio into RADIUS_1 and BUTTON_RADIUS.
	 */
	private final float FIXED_RADIUS = 357f;
	private float RADIUS_1 = 357f;
	private float FIXED_BUTTON_RADIUS = 40f;

	/**
	 * Measured in degrees from the positive x axis. Screen y grows downward, so angles increase
	 * clockwise and 45 places the knob below and to the right of the centre.
	 */
	private float INIT_PICKER_ANGLE = 45f;
	private float BUTTON_RADIUS = FIXED_BUTTON_RADIUS;

	private PointF REF_CENTER_POINT;
	private PointF CP_BUTTON_START_POINT;

	private ColorPickerButton mCPBtn;

	private OnColorChangedListener mColorChangedListener;

	private float ratio;

	private boolean mSelected = false;

	private final Paint mPaint;

	private RectF mActiveRectF;
	private Region mActiveRegion;

	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);
		// With FILL_AND_STROKE the 16-pixel stroke straddles the outline, so the drawn knob
		// reaches 8 pixels past its Radius.
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		ratio = Tools.getPixelRatio(context);

		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.ColorPickerView);
		strokeColor = typeArray
				.getColor(R.styleable.ColorPickerView_strokeColor,
						strokeColor);
		FIXED_BUTTON_RADIUS = typeArray.getFloat(
				R.styleable.ColorPickerView_buttonRadius,
				FIXED_BUTTON_RADIUS);
		INIT_PICKER_ANGLE = typeArray.getFloat(
				R.styleable.ColorPickerView_initAngle, INIT_PICKER_ANGLE);
		typeArray.recycle();
		mPaint.setColor(strokeColor);

		if (isInEditMode())
			return;
	}

	private void initParameters() {
		// With ratio 1 in a 1200 by 1200 view the centre is (600, 600), and the default 45-degree
		// knob starts near (852.4, 852.4), since 357 × cos 45° ≈ 252.4.
		REF_CENTER_POINT = new PointF(WIDTH / 2, HEIGHT / 2);
		CP_BUTTON_START_POINT = getPointByAngle(REF_CENTER_POINT, RADIUS_1,
				Math.toRadians(INIT_PICKER_ANGLE));

		mActiveRectF = new RectF(REF_CENTER_POINT.x - RADIUS_1,
				REF_CENTER_POINT.y - RADIUS_1, REF_CENTER_POINT.x + RADIUS_1,
				REF_CENTER_POINT.y + RADIUS_1);

		Path circlePath = new Path();
		circlePath.addCircle(REF_CENTER_POINT.x, REF_CENTER_POINT.y, RADIUS_1,
				Path.Direction.CW);

		mActiveRegion = new Region();
		// Clipping to the circle's bounding box turns the path into a filled disc, so any touch
		// inside the circle counts as active, not only one on its edge.
		mActiveRegion.setPath(circlePath,
				new Region((int) mActiveRectF.left, (int) mActiveRectF.top,
						(int) mActiveRectF.right, (int) mActiveRectF.bottom));

		// A new knob is made on every size change, so a dragged position resets to
		// INIT_PICKER_ANGLE whenever the view is resized.
		mCPBtn = new ColorPickerButton(CP_BUTTON_START_POINT, BUTTON_RADIUS);
	}

	public void setInitAngle(float angle) {
		// Angles outside 0 to 360 are ignored. Before the first layout only the stored angle
		// changes, and initParameters picks it up later.
		if (angle < 0 || angle > 360)
			return;

		INIT_PICKER_ANGLE = angle;
		if (mCPBtn != null)
			mCPBtn.updatePosition(angle);
	}

	private PointF getPointByAngle(PointF center, float radius,
			double rotateAngle) {
		PointF p = new PointF();

		p.x = center.x + (float) Math.cos(rotateAngle) * radius;
		p.y = center.y + (float) Math.sin(rotateAngle) * radius;

		return p;
	}

	public void setColorPickerChangedListener(OnColorChangedListener listener) {
		mColorChangedListener = listener;
	}

	public PointF getStartPickerPositioin() {
		// Returns the knob's live PointF. Drags change it in place, but setInitAngle swaps in a
		// new object, so a held reference stops tracking the knob after that call.
		return (mCPBtn != null ? mCPBtn.Position : null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		WIDTH = w;
		HEIGHT = h;

		initParameters();
	}

	@Override
	protected void onMeasure(int w, int h) {
		// The preferred size is a 1200-unit square scaled by the pixel ratio. It is used in full
		// when unconstrained and capped by the parent's size under AT_MOST.
		int iw = (int) (ratio * 1200);
		int ih = (int) (ratio * 1200);

		// The radii are scaled here because onSizeChanged, which uses them through initParameters,
		// runs after measurement.
		RADIUS_1 = ratio * FIXED_RADIUS;
		BUTTON_RADIUS = ratio * FIXED_BUTTON_RADIUS;

		int widthMode = MeasureSpec.getMode(w), width;
		int widthSize = MeasureSpec.getSize(w);
		int heightMode = MeasureSpec.getMode(h), height;
		int heightSize = MeasureSpec.getSize(h);

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(iw, widthSize);
		} else
			width = iw;

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(ih, heightSize);
		} else
			height = ih;

		setMeasuredDimension(width, height);
	}

	protected void onDraw(Canvas canvas) {
		mCPBtn.draw(canvas);
	}

	int xTouch, yTouch;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN selects only when it lands on the knob's hit box. A touch elsewhere in the
			// circle leaves the knob unselected, so later moves in that gesture do nothing.
			xTouch = (int) event.getX(0);
			yTouch = (int) event.getY(0);
			// check if in the color picker
			mSelected = mCPBtn.contains(xTouch, yTouch);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w(TAG, "Move");
			// update the position of the color picker
			if (mSelected) {
				mCPBtn.setPosition((int) event.getX(0), (int) event.getY(0));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.w(TAG, "Motion Up");
			xTouch = (int) event.getX(0);
			yTouch = (int) event.getY(0);
			// Lifting or cancelling ends the drag, and the knob keeps its last projected position.
			mSelected = false;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL: {
			Log.w(TAG, "Motion Cancel");
			xTouch = (int) event.getX(0);
			yTouch = (int) event.getY(0);
			mSelected = false;
			invalidate();
			break;
		}
		}

		// Returning true for touches inside the circle or on the selected button keeps the rest of
		// the gesture (MOVE and UP) coming to this view.
		boolean result = mSelected || mActiveRegion.contains((int) event.getX(0),
				(int) event.getY(0));
		return super.onTouchEvent(event) || result;
	}

	private class ColorPickerButton {
		private float adjustLength = 10.0f;

		public PointF Position;
		public float Radius;

		public ColorPickerButton(PointF pos, float r) {
			Position = pos;
			Radius = r;
			// adjustLength equals the radius, which widens the hit box by one radius on each side.
			adjustLength = r;
		}

		public void updatePosition(float degree) {
			// Makes a new PointF rather than updating the existing one.
			Position = getPointByAngle(REF_CENTER_POINT, RADIUS_1,
					Math.toRadians(degree));
		}

		public void setPosition(int x, int y) {
			// Projects the touch onto the circle. Only the direction from the centre sets the
			// position; the finger's distance does not.
			double dx = x - REF_CENTER_POINT.x;
			double dy = y - REF_CENTER_POINT.y;
			double distance = (dx * dx + dy * dy);
			distance = Math.sqrt(distance);
			// PI plus atan2 of the reversed vector gives the touch direction in (0, 2π]. A touch
			// straight right of the centre gives atan2(0, negative) = π, so the angle is 2π (360
			// degrees). A touch straight below gives π + (−π/2) = π/2 (90 degrees).
			double angle = Math.PI
					+ Math.atan2(REF_CENTER_POINT.y - y, REF_CENTER_POINT.x - x);
			Position.x = (float) (REF_CENTER_POINT.x + Math.cos(angle)
					* RADIUS_1);
			Position.y = (float) (REF_CENTER_POINT.y + Math.sin(angle)
					* RADIUS_1);

			// Fires on every projected move and passes the knob centre and the angle in degrees.
			if (mColorChangedListener != null) {
				mColorChangedListener.onColorPickerPositionChanged(Position.x,
						Position.y, Math.toDegrees(angle));
			}
		}

		public void draw(Canvas canvas) {
			canvas.drawCircle(Position.x, Position.y, Radius, mPaint);
		}

		public boolean contains(int x, int y) // check if a point within color
												// picker
		{
			// The hit test is a square of half-width 2 × Radius around the knob centre, not a
			// circle, so its corners outside the drawn disc also select the knob.
			return (x >= Position.x - Radius - adjustLength // left
					&& x <= Position.x + Radius + adjustLength // right
					&& y >= Position.y - Radius - adjustLength // top
					&& y <= Position.y + Radius + adjustLength // bottom
					);
		}
	}

}
