package com.dalvira.ybxtteacher;

import android.app.Activity;

import com.dalvira.ybxtteacher.activity.MainActivity;

import java.util.Stack;

/**
 * Keeps the open activities in the order they were created; the last one is the current one.
 */
public class AppManager {
	private static final Stack<Activity> activityStack = new Stack<>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The newest open activity, null when none is open.
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * The open MainActivity, null when there is none.
	 */
	public Activity getMainActivity() {
		for (Activity activity : activityStack) {
			if (activity instanceof MainActivity) {
				return activity;
			}
		}
		return null;
	}
}
