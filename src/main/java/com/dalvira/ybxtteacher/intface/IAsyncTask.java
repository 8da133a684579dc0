/*
 * Splits a task into doInbackground, which returns a ResponseResult, and onRecieveData, which
 * receives one.
 */
package com.dalvira.ybxtteacher.intface;

import android.app.Activity;

import com.dalvira.ybxtteacher.util.ResponseResult;

public interface IAsyncTask {
	public ResponseResult doInbackground(Activity activity);

	public void onRecieveData(Activity activity, ResponseResult result);
}
