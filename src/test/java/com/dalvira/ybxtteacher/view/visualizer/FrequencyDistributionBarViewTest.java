/*
 * Counts the live java.util.Timer threads started during the test by comparing them with those
 * alive when the test instance was made. This checks that attaching a FrequencyDistributionBarView
 * runs one redraw timer and detaching it leaves none.
 */
package com.dalvira.ybxtteacher.view.visualizer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalvira.ybxtteacher.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FrequencyDistributionBarViewTest {
    /**
     * Taken when JUnit creates the instance, before the view exists, so timers from earlier tests
     * are left out.
     */
    private final Set<Thread> before = timers();

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Timer threads are matched by class name because TimerThread is not a public class.
            if (t.isAlive() && t.getClass().getName().equals("java.util.TimerThread")) {
                timers.add(t);
            }
        }
        return timers;
    }

    private int started() {
        Set<Thread> now = timers();
        // Only threads that started after the instance was made are counted.
        now.removeAll(before);
        return now.size();
    }

    /** J36 (the title bar's meter): one redraw timer runs while the view is attached, whatever its size changes, and none after. */
    @Test
    public void oneRedrawTimerWhileAttached() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        FrequencyDistributionBarView v = new FrequencyDistributionBarView(a, null);
        root.addView(v);
        for (int size = 50; size <= 70; size += 10) {
            // Three layouts at 50, 60 and 70 px must still leave a single timer.
            v.layout(0, 0, size, size);
        }
        StandIn.waitFor(() -> started() == 1);
        root.removeView(v);
        // A timer thread ends some time after the view is detached, so this waits instead of
        // checking once.
        StandIn.waitFor(() -> started() == 0);
        root.addView(v);
        StandIn.waitFor(() -> started() == 1);
    }
}
