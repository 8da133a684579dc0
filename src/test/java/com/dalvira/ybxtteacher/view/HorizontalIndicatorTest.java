/*
 * Lays out a HorizontalIndicator at mdpi, where 1 dp is 1 px, and reads a natively rendered bitmap
 * to check that its bar stays inside the padding.
 */
package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class HorizontalIndicatorTest {

    /** J36 (the cartoon list's indicator): the 80 x 10 bar sits inside the view's padding. */
    @Test
    public void barIsDrawnInsideThePadding() {
        HorizontalIndicator v = new HorizontalIndicator(Robolectric.buildActivity(Activity.class).setup().get());
        v.setPadding(20, 10, 20, 10);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // 80 px of bar plus 20 px of padding on each side gives 120.
        assertEquals(120, v.getWidth());
        // 10 px of bar plus 10 px of padding above and below gives 30.
        assertEquals(30, v.getHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // (5, 5) lies in the padding, which stays transparent.
        assertEquals(Color.TRANSPARENT, b.getPixel(5, 5));
        // This pixel is 75 px into the 80 px bar and halfway down its 10 px height.
        assertEquals(Color.argb(255, 232, 232, 232), b.getPixel(20 + 75, 10 + 5));
    }
}
