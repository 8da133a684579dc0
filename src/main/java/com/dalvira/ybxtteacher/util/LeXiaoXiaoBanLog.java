/*
 * Thin wrappers over android.util.Log for the info, warn, error, debug and verbose levels. Each
 * level has a one-argument form that logs under the fixed tag "xxb" and a two-argument form that
 * uses the caller's tag, passing the text through unchanged.
 */
package com.dalvira.ybxtteacher.util;

import android.util.Log;

public class LeXiaoXiaoBanLog {

	private static final String TAG = "xxb";

	public static void i(String object) {
        Log.i(TAG, object);
	}

	public static void i(String tag, String object) {
        Log.i(tag, object);
	}

	public static void w(String object) {
        Log.w(TAG, object);
	}

	public static void w(String tag, String object) {
        Log.w(tag, object);
	}

	public static void e(String object) {
        Log.e(TAG, object);
	}

	public static void e(String tag, String object) {
        Log.e(tag, object);
	}

	public static void d(String object) {
        Log.d(TAG, object);
	}

	public static void d(String tag, String object) {
        Log.d(tag, object);
	}

	public static void v(String object) {
        Log.v(TAG, object);
	}

	public static void v(String tag, String object) {
        Log.v(tag, object);
	}
}
