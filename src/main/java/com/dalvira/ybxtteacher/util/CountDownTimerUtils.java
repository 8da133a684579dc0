/*
 * Two callback interfaces only: one for the end of a countdown and one for each tick.
 */
package com.dalvira.ybxtteacher.util;

/**
 * 倒计时的回调
 */
public class CountDownTimerUtils {

	/**
	 * 倒计时结束
	 */
	public interface FinishDelegate {
		void onFinish();
	}

	/**
	 * 每次计时
	 */
	public interface TickDelegate {
		void onTick(long millisUntilFinished);
	}
}
