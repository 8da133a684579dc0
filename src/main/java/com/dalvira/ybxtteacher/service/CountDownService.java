/*
 * Runs a countdown that ticks once a second in a started service that refuses binding, and
 * broadcasts every tick under COUNTDOWN_BR. onStartCommand stores the duration and a velocity and
 * initial position, then calls startCountDown. That method cancels any running timer and builds a
 * new one. Each tick copies the three stored values into the shared intent, and the finished timer
 * stops the service, whose onDestroy cancels it.
 */
package com.dalvira.ybxtteacher.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.dalvira.ybxtteacher.util.LeXiaoXiaoBanLog;

public class CountDownService extends Service {

    public static final String TOTAL_MILLIS = "total_millis";
    public static final String REMAINNING_SECONDS = "remainning_seconds";
    public static final String COUNTDOWN_BR = "com.dalvira.ybxtteacher.service.countdown_br";

    // Reused for every tick broadcast
    Intent remainingSecondsIntent = new Intent(COUNTDOWN_BR);

    CountDownTimer cdt = null;

    private long mTotalMillis;

    private static final String TAG = "CountDownService";

    private float mReservedVelocity;
    private float mReservedInitialPos;
    public static final String VELOCITY = "velocity";
    public static final String INITIAL_POSITION = "initial_pos";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        cdt.cancel();

        LeXiaoXiaoBanLog.i(TAG, "Timer cancelled");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing extra means 30000 ms; because START_REDELIVER_INTENT is returned, a restarted
        // service receives this intent again and counts down from the full total.
        mTotalMillis = intent.getLongExtra("total_millis", 30000);
        mReservedVelocity = intent.getFloatExtra(VELOCITY, 0);
        mReservedInitialPos = intent.getFloatExtra(INITIAL_POSITION, 0);

        startCountDown();

        return START_REDELIVER_INTENT;
    }

    private void startCountDown() {
        LeXiaoXiaoBanLog.i(TAG, "Starting timer...");
        // A new start replaces the running countdown.
        if (cdt != null) {
            cdt.cancel();
        }

        cdt = new CountDownTimer(mTotalMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                LeXiaoXiaoBanLog.i(TAG, "Countdown seconds remaining: " + millisUntilFinished / 1000);

                // Put under the total_millis key but in whole seconds: integer division gives 30
                // for 30000 ms, and a tick with 29400 ms left reports 29 remaining.
                remainingSecondsIntent.putExtra("total_millis", mTotalMillis/1000);
                remainingSecondsIntent.putExtra(REMAINNING_SECONDS, millisUntilFinished/1000);

                // Velocity and position are not used here, only passed through to receivers
                // unchanged on every tick.
                remainingSecondsIntent.putExtra(VELOCITY, mReservedVelocity);
                remainingSecondsIntent.putExtra(INITIAL_POSITION, mReservedInitialPos);
                sendBroadcast(remainingSecondsIntent);
            }

            @Override
            public void onFinish() {

                LeXiaoXiaoBanLog.i(TAG, "Timer finished");

                stopSelf();
            }
        };

        cdt.start();
    }
}
