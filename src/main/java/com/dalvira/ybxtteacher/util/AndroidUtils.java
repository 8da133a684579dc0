package com.dalvira.ybxtteacher.util;

import android.content.Context;

/**
 * Screen helpers.
 */
public class AndroidUtils {

	/**
	 * dp to pixels for this screen, rounded.
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
