package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerViewTest {

    /** J36: the button is drawn in the layout's stroke colour, and a press on its outer half starts a drag. */
    @Test
    public void buttonTakesLayoutColourAndItsWholeHitBox() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerView v = new ColorPickerView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").build());
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        PointF p = v.getStartPickerPositioin();
        assertEquals(Color.RED, b.getPixel((int) p.x, (int) p.y));

        // the default 45° button: 1.5 radii down and right of its centre lies outside the circle
        float out = 1.5f * 40 * Tools.getPixelRatio(a);
        long t = SystemClock.uptimeMillis();
        assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + out, p.y + out, 0)));
    }
}
