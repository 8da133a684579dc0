package com.dalvira.ybxtteacher.util.gyh_utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * A progress dialog with a message that ends by showing success or failure.
 */
public class ZProgressHUD extends ProgressDialog {

	public ZProgressHUD(Context context) {
		super(context);
		setCancelable(false);
	}

	public void dismissWithSuccess(String message) {
		dismissWith(message);
	}

	public void dismissWithFailure(String message) {
		dismissWith(message);
	}

	private void dismissWith(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		if (isShowing()) {
			dismiss();
		}
	}
}
