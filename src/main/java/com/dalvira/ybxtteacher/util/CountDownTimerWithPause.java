/*
 * Runs the countdown on a main-looper handler. mTick subtracts one interval on each run and
 * reposts itself until no time remains. create, pause, resume and abort all share mRemaining and
 * mRunning, so a pause keeps the remaining time and resume carries on from it.
 */
package com.dalvira.ybxtteacher.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown in steps of countDownInterval that can be paused and resumed. create() starts it
 * (running, or paused when runAtStart is false); abort() stops it for good and calls onCancel().
 */
public abstract class CountDownTimerWithPause {
    private final long mMillisInFuture;
    private final long mInterval;
    private final boolean mRunAtStart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mRemaining;
    private boolean mRunning;

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval, boolean runAtStart) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
        mRunAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onCancel();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Time runs in whole intervals. With 3000 ms and an interval of 1000, the ticks come
            // at 3000 (from resume), 2000 and 1000, then onFinish follows one interval later.
            mRemaining -= mInterval;
            if (mRemaining <= 0) {
                mRunning = false;
                onFinish();
            } else {
                onTick(mRemaining);
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public final CountDownTimerWithPause create() {
        mHandler.removeCallbacks(mTick);
        mRemaining = mMillisInFuture;
        mRunning = false;
        if (mRunAtStart) {
            resume();
        }
        return this;
    }

    /**
     * Time already spent inside the current interval is lost, because resume waits a full interval
     * again.
     */
    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        // This is ignored while running or once the time is used up, so repeated calls post no
        // extra ticks.
        if (!mRunning && mRemaining > 0) {
            mRunning = true;
            onTick(mRemaining);
            mHandler.postDelayed(mTick, mInterval);
        }
    }

    public void abort() {
        pause();
        // With nothing remaining, later resume calls do nothing until create runs again.
        mRemaining = 0;
        onCancel();
    }
}
