/*
 * A started service that samples the app's received byte count from TrafficStats every second and
 * broadcasts the difference. onStartCommand takes a fresh baseline and restarts the one-second
 * loop. The runnable reposts itself on the handler until onDestroy removes it.
 */
package com.dalvira.ybxtteacher.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

/**
 * Runs while an update downloads: once a second broadcasts "com.dalvira.ybxtteacher.speed" with
 * the app's receive speed in the extra "speed" (e.g. "12 KB/s").
 */
public class Net_Service extends Service {

	public static final String SPEED_BR = "com.dalvira.ybxtteacher.speed";

	private final Handler mHandler = new Handler();
	private long mLastRxBytes;

	private final Runnable mSpeedRunnable = new Runnable() {
		@Override
		public void run() {
			long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
			// This is the bytes received since the last sample, floored at 0 if the counter went
			// backwards, then converted to whole KB; 13000 bytes, for example, gives 12.
			long speed = Math.max(0, rxBytes - mLastRxBytes) / 1024;
			mLastRxBytes = rxBytes;
			Intent intent = new Intent(SPEED_BR);
			intent.putExtra("speed", speed + " KB/s");
			sendBroadcast(intent);
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops a loop that is already queued, so a second start call doesn't run two loops at
		// once.
		mHandler.removeCallbacks(mSpeedRunnable);
		mLastRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
		mHandler.postDelayed(mSpeedRunnable, 1000);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mSpeedRunnable);
		super.onDestroy();
	}
}
