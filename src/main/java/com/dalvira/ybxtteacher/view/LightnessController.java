/*
 * Draws a thick arc-shaped band around the view centre and lets the user drag a round knob along
 * it to pick an angle. onSizeChanged runs initParameters, which builds the grey band outline, its
 * touch region and the knob, so these exist only after the first size change and before onDraw or
 * onTouchEvent can use them. While the knob is held, each move goes to the knob's setPosition,
 * which clamps the angle, notifies the listener and rebuilds the progress band from the knob to
 * END_DEGREE. The band and the knob share one Paint and the centre point.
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
import com.dalvira.ybxtteacher.intface.OnLightnessChangedListener;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * 用于设置灯光亮度的控件
 */
public class LightnessController extends View {
    private static final String TAG = "LightnessController";
    protected int WIDTH;
    protected int HEIGHT;
    /**
     * Angles are in degrees from the positive x axis; since screen y grows downward, larger angles
     * turn clockwise, so 25 to 70 lies below and right of the centre.
     */
    private float START_DEGREE = 25;//起始角度
    private float END_DEGREE = 70;//结束角度
    private float INIT_DEGREE = 40;//初始化角度
    /**
     * Outer edge radius of the band; the constructor rescales it by the pixel ratio, and the inner
     * edge sits DIAMETER inside it.
     */
    private float RADIUS_1 = 540;//圆的半径
    private float DIAMETER = 30;//弧线的粗细
    private float CONTROLLER_RADIUS = 35;//滑块半径
    private final float strokeWidth = 5;
    /**
     * Angle steps per arc or end cap when band outlines are built.
     */
    private final int SAMPLES = 20;
    float ANGLE_RANGE;
    private int defaultStrokeColor = Color.argb(0xFF, 152, 152, 152);
    private int progressStrokeColor = Color.argb(0xFF, 255, 255, 255);
    private ControllerButton mCBtn;
    private Path mContourPath;
    private PointF REF_CENTER_POINT;
    private boolean mSelected;
    private final Paint mPaint;
    private OnLightnessChangedListener mOnLightnessChangedListener;
    private float ratio = 1f;
    /**
     * Touch area of the grey band, clipped to the view rectangle, used to decide whether an event
     * is claimed.
     */
    private Region mActiveRegion;

    public LightnessController(Context context) {
        this(context, null);
    }

    public LightnessController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightnessController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelected = false;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // FILL_AND_STROKE with a 5 px stroke widens the filled band by half the stroke on every
        // edge; this width is not scaled by ratio.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(defaultStrokeColor);
        ratio = Tools.getPixelRatio(context);
        RADIUS_1 = 540 * ratio;
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.LightnessController);
        CONTROLLER_RADIUS = typeArray.getFloat(R.styleable.LightnessController_controllerRadius, CONTROLLER_RADIUS);
        DIAMETER = typeArray.getFloat(R.styleable.LightnessController_diameter, DIAMETER);
        progressStrokeColor = typeArray.getColor(R.styleable.LightnessController_progressStrokeColor, progressStrokeColor);
        defaultStrokeColor = typeArray.getColor(R.styleable.LightnessController_defaultStrokeColor, defaultStrokeColor);
        START_DEGREE = typeArray.getFloat(R.styleable.LightnessController_start_degree, START_DEGREE);
        END_DEGREE = typeArray.getFloat(R.styleable.LightnessController_end_degree, END_DEGREE);
        INIT_DEGREE = typeArray.getFloat(R.styleable.LightnessController_init_degree, INIT_DEGREE);
        typeArray.recycle();
        // The attribute values are in unscaled units. For example, 30 at ratio 2 becomes 60 px.
        DIAMETER *= ratio;
        CONTROLLER_RADIUS *= ratio;
        if (this.isInEditMode()) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        WIDTH = w;
        HEIGHT = h;
        initParameters();
    }

    private void initParameters() {
        // The centre must be set first, because getContourPoints and the ControllerButton
        // constructor both read it. Example: a 1200 by 1200 view at ratio 1 gives centre (600,
        // 600), outer radius 540 and inner radius 510.
        REF_CENTER_POINT = new PointF(WIDTH / 2, HEIGHT / 2);
        mContourPath = getContourPoints(toRadians(START_DEGREE), toRadians(END_DEGREE), DIAMETER);
        PointF p1 = getPointByAngle(REF_CENTER_POINT, RADIUS_1, toRadians(END_DEGREE));
        PointF p2 = getPointByAngle(REF_CENTER_POINT, RADIUS_1 - DIAMETER, toRadians(END_DEGREE));
        PointF p3 = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        // The ControllerButton constructor replaces p3 with a point at INIT_DEGREE on the band's
        // centre line, so the knob starts there, not at the end.
        mCBtn = new ControllerButton(p3, CONTROLLER_RADIUS);
        RectF bounds = new RectF(0, 0, WIDTH, HEIGHT);
        mActiveRegion = new Region();
        mActiveRegion.setPath(mContourPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        mContourPath.computeBounds(bounds, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 1200 px times ratio. Example at ratio 1: an AT_MOST limit of 800 gives
        // 800, and UNSPECIFIED gives 1200.
        int desiredWidth = (int) (ratio * 1200);
        int desiredHeight = (int) (ratio * 1200);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setOnLightnessChangedListener(OnLightnessChangedListener listener) {
        mOnLightnessChangedListener = listener;
    }

    int xTouch;
    int yTouch;


    /**
     * Builds a closed rounded band: the outer arc from start to end, a half-circle cap around p6,
     * the inner arc back to start, then a half-circle cap around p3. p3 and p6 are midpoints
     * across the band at each end, so each cap of radius DIAMETER / 2 joins the outer and inner
     * arcs. LineWidth is not read.
     */
    private Path getContourPoints(double StartRadians, double EndRadians, float LineWidth) {
        float innerR = RADIUS_1 - DIAMETER;
        PointF p1 = getPointByAngle(REF_CENTER_POINT, innerR, StartRadians);
        PointF p2 = getPointByAngle(REF_CENTER_POINT, RADIUS_1, StartRadians);
        PointF p3 = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        PointF p4 = getPointByAngle(REF_CENTER_POINT, RADIUS_1, EndRadians);
        PointF p5 = getPointByAngle(REF_CENTER_POINT, innerR, EndRadians);
        PointF p6 = new PointF((p4.x + p5.x) / 2, (p4.y + p5.y) / 2);
        List<PointF> contourList = new ArrayList<>();
        contourList.addAll(Arrays.asList(getPointsByAngleRange(REF_CENTER_POINT, RADIUS_1, StartRadians, EndRadians, SAMPLES)));
        contourList.addAll(Arrays.asList(getPointsByAngleRange(p6, DIAMETER / 2, EndRadians, EndRadians + PI, SAMPLES)));
        contourList.addAll(Arrays.asList(getPointsByAngleRange(REF_CENTER_POINT, innerR, EndRadians, StartRadians, SAMPLES)));
        contourList.addAll(Arrays.asList(getPointsByAngleRange(p3, DIAMETER / 2, StartRadians + PI, StartRadians + 2 * PI, SAMPLES)));
        Path resultPath = new Path();
        // The first point starts the path and each later point adds a straight segment; close()
        // joins the last cap back to the start.
        for (int i = 0; i < contourList.size(); i++) {
            if (i == 0) resultPath.moveTo(contourList.get(i).x, contourList.get(i).y);
            else
                resultPath.lineTo(contourList.get(i).x, contourList.get(i).y);
        }
        resultPath.close();
        return resultPath;
    }

    /**
     * Converts polar coordinates around seatPoint to a screen point. Example: centre (600, 600),
     * radius 540, angle 0 gives (1140, 600), and PI / 2 gives (600, 1140), below the centre.
     */
    private PointF getPointByAngle(PointF seatPoint, float radius, double rotateAngle) {
        PointF resultPoint = new PointF();
        resultPoint.x = seatPoint.x + (float) cos(rotateAngle) * radius;
        resultPoint.y = seatPoint.y + (float) sin(rotateAngle) * radius;
        return resultPoint;
    }

    /**
     * Samples an arc in SamplePoints equal steps; step takes the sign of the range, so the second
     * loop walks downward when EndAngle is smaller. Example: 25° to 70° with 20 samples steps by
     * 2.25°.
     */
    private PointF[] getPointsByAngleRange(PointF seatPoint, float Radius, double StartAngle, double EndAngle, int SamplePoints) {
        List<PointF> list = new ArrayList<>();
        double Range = EndAngle - StartAngle;
        double step;
        step = Range / SamplePoints;
        PointF tp;
        if (Range > 0)
            for (double i = StartAngle; i <= EndAngle; i += step) {
                tp = getPointByAngle(seatPoint, Radius, i);
                list.add(tp);
            }
        else
            for (double i = StartAngle; i >= EndAngle; i += step) {
                tp = getPointByAngle(seatPoint, Radius, i);
                list.add(tp);
            }
        return list.toArray(new PointF[list.size()]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw background contour
        mPaint.setColor(defaultStrokeColor);
        canvas.drawPath(mContourPath, mPaint);
        //draw btn
        mCBtn.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTouch = (int) event.getX(0);
                yTouch = (int) event.getY(0);
                // A drag starts only if the press lands in the knob's square hit box; otherwise
                // ACTION_MOVE leaves the knob in place.
                mSelected = mCBtn.contains(xTouch, yTouch);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.w(TAG, "Motion Up");
                xTouch = (int) event.getX(0);
                yTouch = (int) event.getY(0);
                // Releasing ends the drag, so later moves are ignored until a new press hits the
                // knob.
                mSelected = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.w(TAG, "Motion Cancel");
                xTouch = (int) event.getX(0);
                yTouch = (int) event.getY(0);
                mSelected = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.w(TAG, "Move");
                if (mSelected) {
                    mCBtn.setPosition((int) event.getX(0), (int) event.getY(0));
                }
                invalidate();
                break;
        }

        // Returning false on ACTION_DOWN outside the track and the knob's hit box means this view
        // gets no further events for that gesture.
        boolean handled = mSelected || mActiveRegion.contains((int) event.getX(0), (int) event.getY(0));
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Knob that owns the progress band; StartRadians is the current selection, and every position
     * change rebuilds the band from that angle to END_DEGREE.
     */
    private class ControllerButton {
        public final int BtnColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
        private final int BackColor = Color.rgb(200, 200, 200);
        private double StartRadians = toRadians(INIT_DEGREE);
        public PointF Position;
        public float Radius;
        private Path mProgressPath;
        private float AddtionalSensibleRadius = 5;

        public ControllerButton(PointF SeatPoint, float Radius) {
            this.Position = SeatPoint;
            this.Radius = Radius;
            AddtionalSensibleRadius = Radius;
            mProgressPath = getContourPoints(this.StartRadians, toRadians(END_DEGREE), DIAMETER);
            // Centre of the knob on the band's centre line at INIT_DEGREE.
            this.Position = getPointByAngle(REF_CENTER_POINT, RADIUS_1 - DIAMETER / 2, StartRadians);
        }

        public void draw(Canvas canvas) {
            mPaint.setColor(progressStrokeColor);
            canvas.drawPath(mProgressPath, mPaint);
            Paint p = new Paint();
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(BackColor);
            // A stroked ring one pixel larger is drawn under the filled circle, leaving a thin
            // grey rim.
            canvas.drawCircle(this.Position.x, this.Position.y, this.Radius + 1, p);
            p.setColor(BtnColor);
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.Position.x, this.Position.y, this.Radius, p);
        }

        public void setPosition(int xPos, int yPos) {
            double tx = xPos - REF_CENTER_POINT.x, ty = yPos - REF_CENTER_POINT.y;
            double t_length = sqrt(tx * tx + ty * ty);
            // PI / 2 minus acos(ty / length) equals asin of the vertical share, so only the y
            // offset sets the angle, within -90° to 90°. Example: a touch 45° below the right side
            // gives 45°; a touch level with the centre gives 0, which the clamp raises to
            // START_DEGREE + 1.
            this.StartRadians = (PI / 2 - acos(ty / t_length));
            if (StartRadians < toRadians(START_DEGREE + 1))
                StartRadians = toRadians(START_DEGREE + 1);
            else if (StartRadians > toRadians(END_DEGREE - 1))
                StartRadians = toRadians(END_DEGREE - 1);
            // The listener gets the usable range START_DEGREE + 1 to END_DEGREE - 1, 26 to 69 by
            // default, and the clamped angle in degrees.
            if (mOnLightnessChangedListener != null)
                mOnLightnessChangedListener.onLightnessChanged(START_DEGREE + 1, END_DEGREE - 1, false, toDegrees(StartRadians));
            // keep the button centred on the track, as placed in the constructor
            this.Position.x = (float) (REF_CENTER_POINT.x + cos(StartRadians) * (RADIUS_1 - DIAMETER / 2));
            this.Position.y = (float) (REF_CENTER_POINT.y + sin(StartRadians) * (RADIUS_1 - DIAMETER / 2));
            mProgressPath = getContourPoints(this.StartRadians, toRadians(END_DEGREE), DIAMETER);
        }

        /**
         * Square hit test, not circular: its half-width is Radius plus the margin, and the
         * constructor sets that margin to Radius, so for Radius 35 the box reaches 70 px each
         * side.
         */
        public boolean contains(int xP, int yP) {
            if (xP >= this.Position.x - this.Radius - AddtionalSensibleRadius && xP <= this.Position.x + this.Radius + AddtionalSensibleRadius)
                if (yP >= this.Position.y - this.Radius - AddtionalSensibleRadius && yP <= this.Position.y + this.Radius + AddtionalSensibleRadius)
                    return true;
            return false;
        }
    }
}
