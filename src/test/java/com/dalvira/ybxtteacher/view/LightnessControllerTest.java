/*
 * Tests a LightnessController's knob by sending touches at polar points about the view's centre,
 * as centre plus radius times the angle's cosine and sine. controller() lays the view out at its
 * measured size and attaches a listener that stores each change. Every check reads that shared
 * list, so each move the knob accepts adds exactly one entry.
 */
package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvira.ybxtteacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J36. At this screen width the ratio is 1: a 1200 px view, centre (600, 600), knob on radius 525 at 40°. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class LightnessControllerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<double[]> changes = new ArrayList<>();

    private LightnessController controller(AttributeSet attrs) {
        LightnessController v = new LightnessController(Robolectric.buildActivity(Activity.class).setup().get(), attrs);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // Entries hold min, max and angle in that order; the finished flag is dropped.
        v.setOnLightnessChangedListener((min, max, finished, angle) -> changes.add(new double[]{min, max, angle}));
        return v;
    }

    private static boolean touch(View v, int action, double x, double y) {
        long t = SystemClock.uptimeMillis();
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (float) x, (float) y, 0));
    }

    /** Pressing 100 px right of the knob, off the track, grabs it only with the layout's larger knob radius. */
    @Test
    public void layoutSetsTheKnobRadius() {
        LightnessController v = controller(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.controllerRadius, "60").build());
        // This is about (1102, 937): 100 px right of the knob's centre at (1002, 937), reached
        // only by the 60 px radius set in the layout.
        assertTrue(touch(v, MotionEvent.ACTION_DOWN, 600 + 525 * Math.cos(Math.toRadians(40)) + 100, 600 + 525 * Math.sin(Math.toRadians(40))));
        // The move is at radius 300 and 50°; one accepted move gives one change.
        touch(v, MotionEvent.ACTION_MOVE, 600 + 300 * Math.cos(Math.toRadians(50)), 600 + 300 * Math.sin(Math.toRadians(50)));
        assertEquals(1, changes.size());
    }

    /** Dragged to within a degree of either end, the knob reports an angle inside the min and max it gives. */
    @Test
    public void dragNearTheEndsStaysInRange() {
        LightnessController v = controller(null);
        // The press lands on the knob's centre, so the default radius grabs it.
        touch(v, MotionEvent.ACTION_DOWN, 600 + 525 * Math.cos(Math.toRadians(40)), 600 + 525 * Math.sin(Math.toRadians(40)));
        // 69.5° and 25.5° lie near the two ends; each reported angle must stay between that
        // change's min and max.
        for (double degree : new double[]{69.5, 25.5}) {
            touch(v, MotionEvent.ACTION_MOVE, 600 + 300 * Math.cos(Math.toRadians(degree)), 600 + 300 * Math.sin(Math.toRadians(degree)));
        }
        // Both moves are accepted even at radius 300, off the track.
        assertEquals(2, changes.size());
        for (double[] c : changes) {
            assertTrue(c[0] + " <= " + c[2] + " <= " + c[1], c[0] <= c[2] && c[2] <= c[1]);
        }
    }
}
