package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class StorageIndicatorTest {

    /** J36: at pixel ratio 1.5 the 90 x 52 gauge's arc spans a third of its width, and the pointer base keeps its size when the size changes. */
    @Test
    public void gaugeScalesOnce() {
        StorageIndicator v = new StorageIndicator(Robolectric.buildActivity(Activity.class).setup().get());
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        assertEquals(90, v.getWidth());
        assertEquals(30f, v.OutterRadius, 0f);
        assertEquals(9f, v.InnerRadius, 0f);
        v.layout(0, 0, 120, 70);
        assertEquals(40f, v.OutterRadius, 0f);
        assertEquals(9f, v.InnerRadius, 0f);
    }
}
