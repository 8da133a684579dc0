package com.dalvira.ybxtteacher.socket;

import com.dalvira.ybxtteacher.util.LeConfig;

/**
 * Sends a heartbeat on the long connection every Const.SOCKET_HEART_SECOND seconds while signed in;
 * the server answers code 210.
 */
public class SocketHeartThread extends Thread {
	private volatile boolean isStop = false;

	@Override
	public void run() {
		while (!isStop) {
			if (LeConfig.isLogin) {
				SocketThreadManager.getInstance().send("{\"code\":210,\"type\":\"heartbeat\"}");
			}
			try {
				sleep(Const.SOCKET_HEART_SECOND * 1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stopThread() {
		isStop = true;
		interrupt();
	}
}
