/*
 * Draws a circular progress ring: a light grey full circle, then a green arc that starts at 12
 * o'clock and sweeps clockwise in proportion to progress over max. setMax and setProgress store
 * clamped values and ask for a redraw from any thread, and onDraw fits both arcs inside the view.
 */
package com.dalvira.ybxtteacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress / max.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) {
        // Max is at least 1, so the division in onDraw never divides by zero; 0 or a negative
        // value becomes 1.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // The clamp uses the max set at the time of this call, so call setMax first: with max 100,
        // setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the stroke stays inside the view: a 4 dp stroke at
        // density 2 is 8 px wide, so the oval is inset 4 px on each side.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2B, 0xB6, 0x73));
        // A start angle of -90 is 12 o'clock. With progress 25 and max 100 the sweep is 360 * 25 /
        // 100 = 90 degrees, which ends at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
