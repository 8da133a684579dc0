package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    /** Pulls the 50 px header down by 60 px (200 px of finger travel) and lets go. */
    private static void pull(RefreshableView v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** J36: a pull on the header starts a refresh, but not while pulling is disabled or a refresh is running. */
    @Test
    public void pullStartsOneRefreshWhenEnabled() {
        RefreshableView v = new RefreshableView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        final int[] refreshes = {0};
        v.setRefreshListener(view -> refreshes[0]++);
        pull(v);
        assertEquals(0, refreshes[0]);
        v.setRefreshEnabled(true);
        pull(v);
        assertEquals(1, refreshes[0]);
        pull(v);
        assertEquals(1, refreshes[0]);
    }
}
