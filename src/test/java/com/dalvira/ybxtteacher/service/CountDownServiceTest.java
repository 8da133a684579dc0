/*
 * Runs CountDownService under Robolectric's paused main looper and checks that a second start
 * command restarts its countdown instead of keeping the first one's end time.
 */
package com.dalvira.ybxtteacher.service;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {

    /** Started again 2 s into a 5 s countdown, it counts the new 5 s and stops only when those are up. */
    @Test
    public void secondStartReplacesTheCountdown() {
        ServiceController<CountDownService> c = Robolectric.buildService(CountDownService.class,
                new Intent().putExtra(CountDownService.TOTAL_MILLIS, 5000L)).create().startCommand(0, 1);
        // idleFor moves the looper clock forward and runs whatever falls due; this stops 2 s into
        // the first 5 s count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The service gets the same intent again, now with start id 2.
        c.startCommand(0, 2);
        // Four more seconds put the clock 6 s after the first start, past where the first
        // countdown would have ended, so the service must still be running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        // Two further seconds make 6 s since the restart, past its 5 s, so the service must have
        // stopped itself by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
