/*
 * Shared UI helpers: a touch listener that dims any view while it is pressed, and a short toast.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class CommonUtil {

	/**
	 * Darkens a view while it is pressed.
	 */
	public static final View.OnTouchListener VIEW_TOUCH_DARK = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the view's own click handling still run. CANCEL restores the
			// alpha too, so a touch that the view loses doesn't leave it dim.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.6f);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			return false;
		}
	};

	public static void showToask(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
