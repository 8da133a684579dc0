package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in the app's shared preferences; subclasses call checkPrefs() before use.
 */
public class BasePreference {

	public static final String PREFS_NAME = "com.dalvira.ybxtteacher.prefs";

	private static BasePreference sInstance;

	private Context mContext;
	private SharedPreferences prefs;

	/**
	 * The shared settings of the app.
	 */
	public static synchronized BasePreference getInstance() {
		if (sInstance == null) {
			sInstance = new BasePreference();
			sInstance.setContext(com.dalvira.ybxtteacher.MyTeacherApp.getInstance());
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
		prefs = null;
	}

	protected void checkPrefs() {
		if (prefs == null && mContext != null) {
			prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
	}

	public String getString(String key) {
		checkPrefs();
		return prefs.getString(key, "");
	}

	public int getInt(String key, int defValue) {
		checkPrefs();
		return prefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		checkPrefs();
		return prefs.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		checkPrefs();
		return prefs.getLong(key, defValue);
	}

	public void save(String key, long value) {
		checkPrefs();
		prefs.edit().putLong(key, value).apply();
	}

	public void save(String key, String value) {
		checkPrefs();
		prefs.edit().putString(key, value).apply();
	}

	public void save(String key, int value) {
		checkPrefs();
		prefs.edit().putInt(key, value).apply();
	}

	public void save(String key, boolean value) {
		checkPrefs();
		prefs.edit().putBoolean(key, value).apply();
	}

	public void delete(String key) {
		checkPrefs();
		prefs.edit().remove(key).apply();
	}
}
