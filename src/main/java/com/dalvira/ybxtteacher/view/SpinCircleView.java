/*
 * RelativeLayout that draws a ring of red dots over its children and turns it about the centre
 * once a second. onSizeChanged places the dots, sampled at steps of a twentieth of a turn, builds
 * a fixed rotation matrix and starts a Handler loop. Each tick of the loop rotates the stored
 * points in place and redraws them. The loop stops on detach and restarts on reattach once points
 * exist, and without exact sizes the view measures itself as 600 px.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SpinCircleView extends RelativeLayout {

    /**
     * Constant value
     */
    private static final String TAG = "SpinCircleView";

    //logical params
    private int CIRCLE_RADIUS = 50;
    private int WIDTH;
    private int HEIGHT;
    /**
     * A full turn is split into 20 steps of 18 degrees, which sets the spacing between dots.
     */
    private static final int SAMPLE_COUNT = 20;
    /**
     * A negative angle turns counter-clockwise on screen, because the y axis points down.
     */
    private static final double DEGREE_INRADIANS = -0.10471975511965977;
    private PointF mCenter;
    /**
     * Null until the first size change; points are mutated in place, so every redraw shows the
     * accumulated rotation.
     */
    private List<PointF> mCirclePoints;
    private Matrix mMatrix;

    private RotateAnimation rotateAnimation;

    /**
     * Dot radius in pixels, also subtracted from the ring radius so dots stay inside the view.
     */
    private final int DOT_RADIUS = 10;
    private final int DOT_COLOR = 0xffff0000;

    private Paint mPaint;
    private final Handler canvasHandler;
    /**
     * Reposts itself every intervalMills while the view is attached. Each tick rotates the stored
     * points, so the rotation accumulates.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rotateByAngle();
            invalidate();
            canvasHandler.postDelayed(runnable,intervalMills);
        }
    };
    private final int intervalMills = 1000;

    public SpinCircleView(Context context) {
        this(context, null);
    }

    public SpinCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        // A Handler built without a looper binds to the constructing thread, so the ticks run on
        // that thread.
        canvasHandler = new Handler();
    }


    private void init(Context context, AttributeSet attrs) {

    }

    /**
     * Point at the given angle in radians; with y pointing down, growing angles move clockwise on
     * screen.
     */
    private PointF getPointByAngle(PointF Center, float radius, double rotateAngle) {
        PointF point = new PointF();
        point.x = Center.x + (float) Math.cos(rotateAngle) * radius;
        point.y = Center.y + (float) Math.sin(rotateAngle) * radius;
        return point;
    }

    /**
     * Steps from the lower to the higher angle by range / samples, then reverses the list when end
     * < start so points still run from start to end. For 0 to 2π with 20 samples the step is about
     * 0.314 rad. Whether the end angle itself is reached depends on the rounding of the repeated
     * additions.
     */
    private PointF[] getPointsByAngleRange(PointF Center, float radius, double start, double end, int samples) {
        double range = Math.abs(end - start);
        boolean reverse = false;
        if (end < start) {
            reverse = true;
            double tmp = start;
            start = end;
            end = tmp;
        }
        double step = range / samples;
        List<PointF> points = new ArrayList<PointF>();
        for (double angle = start; angle <= end; angle += step) {
            PointF point = getPointByAngle(Center, radius, angle);
            points.add(point);
        }
        if (reverse) Collections.reverse(points);
        return points.toArray(new PointF[points.size()]);
    }

    /**
     * Maps each stored point through mMatrix and writes the result back into the same PointF.
     */
    private void rotateByAngle() {
        PointF godPoint;
        float[] pts = new float[2];
        for (Iterator i = mCirclePoints.iterator(); i.hasNext(); ) {
            godPoint = (PointF) i.next();
            float[] temp = {godPoint.x, godPoint.y};
            mMatrix.mapPoints(pts, temp);
            godPoint.x = pts[0];
            godPoint.y = pts[1];
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The dots are drawn after super.draw, so they sit above the children.
        super.draw(canvas);
        PointF temp;
        for (Iterator i = mCirclePoints.iterator(); i.hasNext(); ) {
            temp = (PointF) i.next();
            canvas.drawCircle(temp.x, temp.y, DOT_RADIUS, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WIDTH = w;
        HEIGHT = h;
        mCenter = new PointF();
        mCenter.x = WIDTH / 2;
        mCenter.y = HEIGHT / 2;
        // For 600 x 400 the smaller side is 400, giving a ring radius of 190 around (300, 200).
        int smaller = (WIDTH < HEIGHT) ? WIDTH : HEIGHT;
        CIRCLE_RADIUS = smaller / 2 - DOT_RADIUS;
        PointF[] points = getPointsByAngleRange(mCenter, CIRCLE_RADIUS, 0, Math.PI * 2, SAMPLE_COUNT);
        mCirclePoints = Arrays.asList(points);
        mPaint = new Paint();
        mPaint.setColor(DOT_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mMatrix = new Matrix();
        // setRotate takes degrees (-6 a tick) and rotates about the centre. The matrix is built
        // once and reapplied every tick.
        mMatrix.setRotate((float) Math.toDegrees(DEGREE_INRADIANS), mCenter.x, mCenter.y);
        // One chain at a time: the one of an earlier size is removed first.
        canvasHandler.removeCallbacks(runnable);
        canvasHandler.postDelayed(runnable, intervalMills);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again starts turning again once it has a size.
        if (mCirclePoints != null) {
            canvasHandler.removeCallbacks(runnable);
            canvasHandler.postDelayed(runnable, intervalMills);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        canvasHandler.removeCallbacks(runnable);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps 600 at the given size, and UNSPECIFIED uses 600,
     * separately for width and height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 600;
        int desiredHeight = 600;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        //测量宽度
        if (widthMode == View.MeasureSpec.EXACTLY) {
            //如果是Match_parent 或者具体值
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            //wrap_content
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }
        //测量高度
        if (heightMode == View.MeasureSpec.EXACTLY) {
            //如果是Match_parent 或者具体值
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            //wrap_content
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }


    public interface OnSpinCompleteListener {
        void onComplete(SpinCircleView view);
    }

    private OnSpinCompleteListener onSpinCompletionListener;

}
