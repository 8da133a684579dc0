/*
 * Draws a gauge made of a stroked upper semicircle and a teardrop pointer that rotates about a
 * point near the bottom of the view. The constructor scales the base sizes by a pixel ratio.
 * onSizeChanged then recomputes the outer radius and pointer length from the width and builds both
 * paths, and onDraw only rotates and paints them. convert2Angle maps a value to a pointer angle
 * and applies it on the handler after a delay, while a separate self-reposting runnable can sweep
 * the pointer back and forth.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalvira.ybxtteacher.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class StorageIndicator extends View {

    /** 圆弧颜色*/
    private final int indicatorColor = Color.argb(0xFF, 249, 176, 48);
    /** 指针颜色*/
    private final int indicatorBorderColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    /** 外圆半径*/
    public float OutterRadius = 15F;
    /** 内圆半径*/
    public float InnerRadius = 6F;
    /** 指针半径*/
    public float PointerRadius = 24F;
    /** 圆弧粗细*/
    private float strokeWidth = 6F;

    /**
     * Degrees of canvas rotation applied to the pointer, which points straight up at 0; 270 gives
     * the same orientation as -90, pointing at the left end of the arc.
     */
    private float pointerRotation = 270;

    /**
     * Number of steps each curve is split into, so each path is built from about this many
     * straight segments.
     */
    public static final int SAMPLE_COUNT = 20;

    /**
     * Pivot for the pointer and center of both curves; it stays null until the first
     * onSizeChanged.
     */
    public PointF Center;

    protected Path semiCirclePath,pointerPath;
    protected int WIDTH;
    protected int HEIGHT;

    private final Paint mPaint;
    /**
     * Created without a looper argument, so posted runnables run on the thread that constructed
     * the view.
     */
    private final Handler mHandler = new Handler();

    /**
     * Sweep direction for updateRotationRunnable: true counts the angle up, false counts it down.
     */
    private boolean forward=true;
    private float ratio=1.0f;

    public StorageIndicator(Context context) {
        this(context, null);
    }
    public StorageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public StorageIndicator(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every base size below is multiplied by this ratio, and onMeasure reuses it for the
        // default size.
        ratio= Tools.getPixelRatio(context);
        OutterRadius=OutterRadius*ratio;
        InnerRadius=InnerRadius*ratio;
        PointerRadius=PointerRadius*ratio;
        strokeWidth=strokeWidth*ratio;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(indicatorColor);
        semiCirclePath = new Path();
        pointerPath = new Path();
    }

    /**
     * Maps current in 0..max linearly to -90..90 degrees; for example, current 30 of max 60 gives
     * 30*180/60-90 = 0, straight up. A zero max is ignored. The angle is computed now but stored
     * and redrawn only after 100 ms on mHandler, so quick successive calls apply in order, each
     * after its own delay.
     */
    public void convert2Angle(float current,float max){
        if(max != 0) {
            final float temppointerRotation=current*180/max-90;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pointerRotation = temppointerRotation;
                    invalidate();
                }
            },100);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //此处的w,h为整个View的宽与高
        WIDTH = w; HEIGHT = h;
        // Integer division: for a 180x105 view the pivot is (90, 105-17) = (90, 88), a sixth of
        // the height above the bottom.
        Center = new PointF(WIDTH / 2, HEIGHT - HEIGHT / 6);
        // WIDTH is in pixels already, and InnerRadius was scaled once in the constructor.
        OutterRadius = WIDTH / 3;
        // The pointer reaches the outer radius plus the base circle radius. Both radii must be set
        // before the paths below are built from them, since the paths store absolute points.
        PointerRadius = OutterRadius + InnerRadius;
        getSemiCirclePath();
        getPointerPath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 60x35 before scaling by ratio, e.g. 120x70 pixels at ratio 2. It is used
        // whole when unconstrained and as an upper bound under AT_MOST, while an EXACTLY spec wins
        // outright.
        int desiredWidth = 60;
        int desiredHeight = 35;

        desiredWidth=(int)(desiredWidth*ratio);
        desiredHeight=(int)(desiredHeight*ratio);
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
        setMeasuredDimension(width, height);
    }

    /** 指针在 -90 与 90 度之间来回摆动，每 30 毫秒一步 */
    private final Runnable updateRotationRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The angle passes each limit by one before turning: counting up it reaches 91,
                // then counts down to -91. Starting from the initial 270, the first step gives
                // 271, which already exceeds 90, so the sweep reverses and counts down.
                if(forward){
                    pointerRotation++;
                    if(pointerRotation>90){
                        forward=false;
                    }
                }
                else
                {
                    pointerRotation--;
                    if(pointerRotation<-90){
                        forward=true;
                    }
                }
                invalidate();
            } finally {
                // Reposted in finally, so the sweep keeps running every 30 ms even if a step
                // throws.
                mHandler.postDelayed(updateRotationRunnable, 30);
            }
        }
    };

    /**
     * 绘制指针路径
     */
    private void getPointerPath() {
        // Builds a closed teardrop. It starts at the tip at angle 1.5π, straight up because screen
        // y grows downward. It then runs along the lower half of the small base circle from angle
        // 0 to π, right side to left, and returns to the tip.
        pointerPath.reset();
        PointF[] points = getPointsByAngleRange(Center, InnerRadius, 0,
                Math.PI, SAMPLE_COUNT);
        PointF p1 = getPointByAngle(Center, PointerRadius, 1.5 * Math.PI);
        final int len = points.length;
        pointerPath.moveTo(p1.x, p1.y);
        for (int i = 0; i < len; i++) {
            float x = points[i].x;
            float y = points[i].y;
            pointerPath.lineTo(x, y);
        }
        pointerPath.lineTo(p1.x, p1.y);
    }

    /**
     * 绘制弧线路径
     */
    private void getSemiCirclePath() {
        // Angles π to 2π give y = center.y + sin·r at or above center.y, so the arc is the upper
        // half, traced left to right. It is left open because it is only stroked.
        PointF[] points = getPointsByAngleRange(Center, OutterRadius, Math.PI,
                2 * Math.PI, SAMPLE_COUNT);
        semiCirclePath.reset();
        final int len = points.length;
        for (int i = 0; i < len; i++) {
            float x = points[i].x;
            float y = points[i].y;
            if (i == 0) {
                semiCirclePath.moveTo(x, y);
            } else {
                semiCirclePath.lineTo(x, y);
            }
        }
    }

    /**
     * @return 返回指定范围内的点集
     */
    private PointF[] getPointsByAngleRange(PointF center,float radius,double start,double end,int nSamples){
        // Points are spaced range/nSamples apart, e.g. π/20 for 20 samples. The angle is summed
        // step by step in floating point, so whether the point exactly at end is included depends
        // on rounding, giving nSamples or nSamples+1 points.
        double range = end - start;
        double step = range / (double) nSamples;
        List<PointF> list = new ArrayList<PointF>();
        double c = start;
        while (c <= end) {
            PointF n = getPointByAngle(center, radius, c);
            list.add(n);
            c += step;
        }
        return list.toArray(new PointF[list.size()]);
    }

    /**
     * 通过指定的圆心，半径与旋转角度获取圆上的点
     */
    private PointF getPointByAngle(PointF center, float radius,double rotateAngle){
        // Polar-to-Cartesian conversion; with screen y pointing down, increasing angles run
        // clockwise.
        PointF p = new PointF();
        p.x = center.x + (float) Math.cos(rotateAngle)* radius;
        p.y = center.y + (float) Math.sin(rotateAngle)* radius;
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Style and color are reset each frame because the same paint is switched to fill for the
        // pointer later in this method.
        mPaint.setColor(indicatorColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(semiCirclePath, mPaint);
        // The white pointer is drawn 1.6 times larger first, so the normal-size pointer painted
        // over it in the arc color keeps a white rim.
        canvas.save();
        canvas.rotate(pointerRotation, Center.x, Center.y);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(indicatorBorderColor);
        canvas.scale(1.6f, 1.6f, Center.x, Center.y);
        canvas.drawPath(pointerPath, mPaint);
        canvas.restore();

        // Each save/restore pair undoes its own rotation and scale, so transforms never build up
        // between the two pointer draws or across frames.
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        canvas.rotate(pointerRotation, Center.x, Center.y);
        canvas.scale(1.0f, 1.0f, Center.x, Center.y);
        mPaint.setColor(indicatorColor);
        canvas.drawPath(pointerPath, mPaint);
        canvas.restore();
    }

}
