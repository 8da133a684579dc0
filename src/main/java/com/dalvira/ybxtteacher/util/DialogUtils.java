/*
 * Keeps one non-cancelable progress dialog per instance. The dialog is shown on AppManager's
 * current activity with a custom layout, and its hint text can be changed while it is open. The
 * delayed close writes a final message, stops later text updates and dismisses the dialog after
 * the given time.
 */
package com.dalvira.ybxtteacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvira.ybxtteacher.AppManager;
import com.dalvira.ybxtteacher.R;

/**
 * 自定义对话框管理类
 * 
 * 
 */

public class DialogUtils implements CountDownTimerUtils.FinishDelegate,CountDownTimerUtils.TickDelegate {
	private AlertDialog progressDialog;
	private CountDownTimerUtils countDownTimer;
	private long intervalTime;// 时间间隔
	/**
	 * Hint view from the dialog layout. The delayed close sets it to null, after which
	 * setProgressDialogMessage does nothing.
	 */
	private TextView mTv_hint;

	/**
	 * 显示进度条
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message, String progress) {

		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null) {
			// A dialog that is already showing is reused and only its hint text changes. Nothing
			// is shown when there is no current activity.
			if (progressDialog == null || !progressDialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,
						R.style.Theme_Transparent);
				View view = View.inflate(activity,
						R.layout.layout_generate_mp3_dialog, null);
				builder.setView(view);
				ProgressBar pb_loading = (ProgressBar) view
						.findViewById(R.id.pb_loading);
				mTv_hint = (TextView) view.findViewById(R.id.tv_hint);

				progressDialog = builder.create();
				progressDialog.setCancelable(false);
				pb_loading.setIndeterminate(true);
				// Called before show, because window features must be requested before the content
				// is added.
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.show();
			}
			if (mTv_hint != null) {
				mTv_hint.setText(message);
			}
		}
	}
	
	/**
	 * 关闭进度Dialog
	 * @param message
	 * @param time
	 */
	public void closeProgressDialog(String message, long time){
		if (mTv_hint != null) {
			mTv_hint.setText(message);
			mTv_hint = null;
		}
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				closeProgressDialog();
			}
		}, time);
	}

	/**
	 * 关闭进度条
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the field makes the next showProgressDialog build a fresh dialog.
			progressDialog = null;
		}

	}

	public boolean isShowing(){
		return progressDialog != null && progressDialog.isShowing();
	}
	/**
	 * 设置进度提示文字
	 * 
	 * @param message
	 */
	public void setProgressDialogMessage(String message) {
		if (mTv_hint != null) {
			mTv_hint.setText(message);

		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		
	}

	@Override
	public void onFinish() {
		
		
	}


}
