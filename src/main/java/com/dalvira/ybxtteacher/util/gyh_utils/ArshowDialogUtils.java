/*
 * Shows a message dialog with 确定 and 取消 buttons and forwards each click, with its dialog and
 * button id, to the matching method of the given listener.
 */
package com.dalvira.ybxtteacher.util.gyh_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog with 确定 / 取消.
 */
public class ArshowDialogUtils {

	public interface ArshowDialogListener {
		void onClickPositive(DialogInterface dialog, int which);

		void onClickNegative(DialogInterface dialog, int which);
	}

	/**
	 * Only button presses reach the listener; closing the dialog with back or an outside touch
	 * calls neither method.
	 */
	public static void showDialog(Activity activity, String message, final ArshowDialogListener listener) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickPositive(dialog, which);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickNegative(dialog, which);
					}
				}).show();
	}
}
