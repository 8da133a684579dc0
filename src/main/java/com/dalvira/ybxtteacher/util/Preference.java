package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvira.ybxtteacher.MyTeacherApp;

/**
 * Plain string settings in the prefs file "myApp" (e.g. the teacher's classes under "teacher_class").
 */
public class Preference {

	private static SharedPreferences prefs() {
		return MyTeacherApp.getAppContext().getSharedPreferences("myApp", Context.MODE_PRIVATE);
	}

	public static void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static String get(String key) {
		return prefs().getString(key, "");
	}
}
