/*
 * Shows toasts through one shared Toast that is created on first use and then reused. Each call
 * replaces the text and duration of that same Toast rather than creating a new one, so a new
 * message replaces the one on screen.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;

/**
 * Toast统一管理类
 * 
 */
public class AlertMessage {
	private static Toast toast;

	/**
	 * 显示Toast
	 * 
	 * @param message
	 */
	public static void show(Context context, String message, boolean isLong) {
		if (Tools.isEmpty(message))	// 如果显示的信息为空，则不显示信息
		{
			return;
		}
		showDefault(context, message, isLong ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT);

	}

	private static void showDefault(Context context, String message, int duration) {
		if (toast == null) {
			// The toast is built from the application context held by MyTeacherApp, not from the
			// context argument.
			toast = Toast.makeText(
					MyTeacherApp.getInstance().getAppContext(), message,
					duration);
		}
		toast.setDuration(duration);
		toast.setText(message);
		toast.show();
	}

	/**
	 * 默认设置Toast的显示时长
	 * 
	 * @param message
	 */
	public static void show(Context context, String message) {
		show(context, message, false);
	}
}
