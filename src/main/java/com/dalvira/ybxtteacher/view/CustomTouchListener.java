package com.dalvira.ybxtteacher.view;

import android.view.MotionEvent;
import android.view.View;

import com.dalvira.ybxtteacher.util.CommonUtil;

/**
 * Darkens the touched view while it is pressed, as CommonUtil.VIEW_TOUCH_DARK does.
 */
public class CustomTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return CommonUtil.VIEW_TOUCH_DARK.onTouch(v, event);
	}
}
