/*
 * Counts a SpinCircleView's redraws through a subclass that overrides invalidate(), while
 * advancing the main looper's clock. It checks the redraw rate while the view is attached and that
 * no redraws happen while it is detached.
 */
package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpinCircleViewTest {
    /**
     * Raised by the subclass's invalidate and reset before each 3 s window.
     */
    private int ticks;

    private int ticksIn3s() {
        // Runs pending tasks first, so redraws queued by attaching or layout are not counted.
        shadowOf(Looper.getMainLooper()).idle();
        ticks = 0;
        // 3000 ms of looper time at one turn a second gives 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return ticks;
    }

    /** J36: the dots turn once a second while attached, however often the size changes, and stop when detached. */
    @Test
    public void turnsOnceASecondWhileAttached() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        SpinCircleView v = new SpinCircleView(a) {
            @Override
            public void invalidate() {
                super.invalidate();
                ticks++;
            }
        };
        root.addView(v, new FrameLayout.LayoutParams(200, 200));
        v.layout(0, 0, 100, 100);
        // Two size changes still give 3 ticks, not a doubled rate.
        v.layout(0, 0, 200, 200);
        assertEquals(3, ticksIn3s());
        root.removeView(v);
        assertEquals(0, ticksIn3s());
        root.addView(v);
        assertEquals(3, ticksIn3s());
    }
}
