/*
 * Runs an IAsyncTask's background work off the main thread and sends its ResponseResult back to
 * the callback on the main thread. onPostExecute picks one of three paths. A null result becomes a
 * synthetic failure result with status -1. Status -2 shows an account-expired dialog, and
 * dismissing it logs the user out and returns to the login screen. Any other result is passed to
 * the callback unchanged. Cancelling sends the callback a -1 result and then drops the callback
 * reference, and execute starts the task on the shared thread pool where the platform supports it.
 */
package com.dalvira.ybxtteacher.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.dalvira.ybxtteacher.AppManager;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.activity.LoginActivity;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.widget.CustomOneBtnDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class CustomAsyncTask extends AsyncTask<Void, Void, ResponseResult>
{

    private String mCustomAlterMessage = "请检查网络连接!";

    private CustomOneBtnDialog cd;

    /**
     * only show message while no success, not always show
     */
    private Runnable mNoSuccessRunnable;
    @SuppressWarnings("unused")
    private static final String TAG = "CustomAsyncTask";
    protected Activity mActivity;
    protected IAsyncTask mAsyncTask;

    public CustomAsyncTask(Activity activity, IAsyncTask asyncTask)
    {
        mActivity = activity;
        mAsyncTask = asyncTask;
    }

    private void setCustomAltertMessage(String msg)
    {
        mCustomAlterMessage = msg;
    }

    /**
     * Runs on the background thread. Whatever the callback returns, including null, goes to
     * onPostExecute on the main thread.
     */
    @Override
    protected ResponseResult doInBackground(Void... params)
    {
        if (mAsyncTask != null)
        {
            return mAsyncTask.doInbackground(mActivity);
        }
        else
        {
            // With no callback the task finishes with null, which onPostExecute treats as a
            // failure with nobody to notify.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseResult result)
    {
        super.onPostExecute(result);
        // Callers never get null from this branch: they receive ResponseResult(-1, "", -1) and can
        // test the status instead.
        if (result == null)
        {
            if (mNoSuccessRunnable != null)
            {
                mNoSuccessRunnable.run();
            }
            if (mAsyncTask != null) 
            {
                mAsyncTask.onRecieveData(mActivity, new ResponseResult(-1, "", -1));
            }
        } else if (result.status == -2) {
        	// 帐号失效，提示下线并回到登录页
        	if (cd == null || !cd.isShowing()) {
				// The dialog is attached to AppManager's current foreground activity, not to
				// mActivity. If there is no current activity, the -2 result is dropped and no
				// callback runs.
				Activity activity = AppManager.getAppManager().currentActivity();
				if (activity != null) {
					CustomOneBtnDialog.Builder cdb = new CustomOneBtnDialog.Builder(activity)
							.setTitle("下线通知")
							.setMessage("您的帐号已失效")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					cd = cdb.create();
					// Logout runs in the dismiss listener, not in the button handler, so it
					// happens however the dialog is closed.
					cd.setOnDismissListener(new DialogInterface.OnDismissListener(){

						@Override
						public void onDismiss(DialogInterface dialog) {
							// The socket manager is released before the logout broadcast goes out
							// to any registered receivers.
							SocketThreadManager.releaseInstance();
							Intent logoutIntent = new Intent("com.dalvira.ybxtteacher.activity.logout");
							MyTeacherApp.getAppContext().sendBroadcast(logoutIntent);
							
							LeConfig.isLogin = false;
							LeConfig.isDeviceConnect = false;
							// Per-user search history files in internal storage are removed.
							// File.delete just returns false if a file does not exist.
							File dir = MyTeacherApp.getAppContext().getFilesDir();
							File tellStoryFile = new File(dir,
									"tell_story_search_records.txt");
							tellStoryFile.delete();
							File pushStoryFile = new File(dir,
									"push_story_search_records.txt");
							pushStoryFile.delete();
							
							MyTeacherApp.getInstance().forgetUser();
							Intent toActivityIntent = new Intent(
									MyTeacherApp.getAppContext(), LoginActivity.class);
							// NEW_TASK is required because startActivity is called on the
							// application context, not on an Activity; CLEAR_TASK drops the
							// signed-in screens.
							toActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							MyTeacherApp.getAppContext().startActivity(toActivityIntent);
						}
					});
					cd.show();
				}
			}
        } else {
            if (mAsyncTask != null)
            {
                mAsyncTask.onRecieveData(mActivity, result);
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if (mAsyncTask != null)
        {
            // AsyncTask calls onCancelled instead of onPostExecute, so this -1 result with a
            // cancel message is the only delivery for a cancelled task. The callback reference is
            // cleared afterwards.
            mAsyncTask.onRecieveData(mActivity, new ResponseResult(-1, "用户取消", -1));
        }
        mAsyncTask = null;

    }

    /**
     * Looks up setDefaultExecutor by reflection and invokes it statically (null receiver) with the
     * serial executor. Any reflection failure is only printed.
     */
    public void setSerialExecutor(){

        try {
            @SuppressWarnings({ "rawtypes", "unchecked" })
			Method m = CustomAsyncTask.class.getMethod("setDefaultExecutor",Executor.class);
            m.invoke(null, AsyncTask.SERIAL_EXECUTOR);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void execute()
    {
        doExecute();
    }

    public void execute(String msg)
    {
        setCustomAltertMessage(msg);
        doExecute();
    }

    private void doExecute()
    {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is named
        // explicitly to let tasks run in parallel. Older versions fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            execute((Void[]) null);
    }
}
