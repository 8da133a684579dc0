/*
 * Runs the teacher app's settings screen. On creation it shows the installed version name and the
 * cache size, and it keeps an inner-IP toggle and a floating-window flag in LePreference. Button
 * taps reach onClick, which opens help pages, checks for updates or clears caches. The exit row
 * instead drives doExitApp, which tears down the session and restarts at login. An update moves
 * through three steps: checkForNewestVersion asks the server, startDownloadNewestVersion shows a
 * dialog, and DownloadTask streams the APK while the shared fields downloadLen, totalFileLen and
 * netSpeed feed the progress views.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.AppVersion;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.service.Net_Service;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.ACache;
import com.dalvira.ybxtteacher.util.CacheManager;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.widget.CustomCommonDialog;
import com.dalvira.ybxtteacher.widget.CustomUpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

/**
 * The droidparts InjectView fields are bound from setting_layout. Those marked click = true get
 * this activity as their click listener, which is why onClick switches on the view id.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * click = false keeps this toggle out of onClick; its changes are handled by the
	 * checked-change listener set in onCreate.
	 */
	@InjectView(id = R.id.connectinnerip_onoff, click = false)
	private CheckBox connectinnerip_onoff;
	
	
	@InjectView(id = R.id.currentSoftVersionTextView)
	private TextView currentSoftVersionTextView;
	
	
	@InjectView(id = R.id.tv_cachesize)
	private TextView tv_cachesize;
	
	/**
	 * onClick has no case for this id, so taps fall through to default; its state is tracked by
	 * the listener attached in onResume.
	 */
	@InjectView(id=R.id.float_window_checkbox, click = true)
	private CheckBox mFloatWindowCheckBox;
	
	/**
	 * The listener from injection is replaced in onCreate by one that asks for confirmation before
	 * logging out.
	 */
	@InjectView(id = R.id.exitRelativeLayout, click = true)
	private View exitRelativeLayout;
	
	@InjectView(id = R.id.setting_clearcache_btn, click = true)
	private View setting_clearcache_btn;

	@InjectView(id = R.id.setting_update_btn, click = true)
	private View setting_update_btn;
	
	@InjectView(id = R.id.btn_faq, click = true)
	private Button btn_faq;

	@InjectView(id=R.id.btn_opexplain, click = true)
	private Button btn_opexplain;
	
	@InjectView(id=R.id.btn_customservice, click = true)
	private Button btn_customservice;
	
	@InjectView(id=R.id.setting_feedback_btn, click = true)
	private Button setting_feedback_btn;
	
	@InjectView(id=R.id.setting_about_btn, click = true)
	private Button setting_about_btn;
	
	@InjectView(id=R.id.setting_clear_template_btn, click = true)
	private Button setting_clear_template_btn;
	
	/**
	 * Mirrors the floatWindowVisibility preference: onResume reads it with a default of true, and
	 * onPause writes it back.
	 */
	private boolean mFloatWindowVisible = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy; nulling it there stops a second
	 * unregister.
	 */
	BroadcastReceiver broadcastReceiver;
	/**
	 * Holds the last speed text received by the broadcast receiver; onProgressUpdate shows it, so
	 * it stays empty until the first broadcast arrives.
	 */
	String netSpeed="";
	/**
	 * Written by DownloadTask on its background thread and read in onProgressUpdate on the UI
	 * thread to show the downloaded size.
	 */
	private int downloadLen;
	/**
	 * Taken from the response's content length, so it is -1 when the server reports no length.
	 */
	private int totalFileLen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTitle("设置");
		
		// Each broadcast with this action replaces netSpeed with its "speed" extra.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalvira.ybxtteacher.speed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				netSpeed = intent.getStringExtra("speed");
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
		
		// If the package lookup fails, the stack trace is printed and the version label keeps its
		// layout text.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentSoftVersionTextView.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Any failure while measuring leaves the cache size label unchanged.
			String cacheSize = CacheManager.getCacheSize(SettingActivity.this);
			tv_cachesize.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The positive button runs doExitApp only after the dialog is dismissed; the negative
		// button just dismisses.
		exitRelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				CustomCommonDialog.Builder cdb = new CustomCommonDialog.Builder(SettingActivity.this).setMessage("确定要退出当前账号？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doExitApp();						
					}
				});
				// Showing a dialog on a finishing activity can throw because its window is going
				// away, so it is skipped then.
				if(!SettingActivity.this.isFinishing()) {
					cdb.create().show();
				}
			}
		});
		
		// The saved state is applied before the listener is attached, so restoring it does not
		// trigger a save.
		boolean isConnInnerIp = LePreference.getInstance().getBoolean("connectinnerip", false);
		connectinnerip_onoff.setChecked(isConnInnerIp);
		
		connectinnerip_onoff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				connectinnerip_onoff.setChecked(isChecked);
				LePreference.getInstance().save("connectinnerip", isChecked);
			}
		});
		
		
	}

	@Override
	protected void onDestroy() {
		if(broadcastReceiver!=null)
		{
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver=null;
		}
		super.onDestroy();
	}
	
	/**
	 * Sends the server logout for the current user in the background; the reply is not acted on,
	 * and with no user nothing is sent.
	 */
	private void logout() {
		// lu is read now, before doExitApp calls forgetUser, so the background request still has
		// the user's sno.
		final LeUser lu = MyTeacherApp.getInstance().getLeUser();
		if (lu != null) {
			CustomAsyncTask asyncTask = new CustomAsyncTask(SettingActivity.this, new IAsyncTask() {
				public void onRecieveData(Activity activity, ResponseResult result) {
					if(result.isSuccess()) {
						
					}
				}
				public ResponseResult doInbackground(Activity activity) {
					HashMap<String, Object> param_ = new HashMap<String, Object>();
					param_.put("sno", lu.sno);
					param_.put("key", "YOUR_API_KEY");
					// Passes sno and key as POST parameters to the member logout endpoint.
					return HttpUtils.startRequest(HttpUtils.API_URL+"/api/2.0/member/logout", param_, "POST");
				}
			});
			asyncTask.execute("获取信息失败，请检查网络连接!");
		}
	}
	
	/**
	 * logout must run first, while MyTeacherApp still holds the user; the local cleanup that
	 * follows does not wait for the server.
	 */
	private void doExitApp() {
		logout();
		
		// Clears the cached lists, push timestamps and detail-open counters kept in preferences.
		LePreference.getInstance().delete("TELLSTORY_CACHE");
		LePreference.getInstance().delete("PUSHSTORY_CACHE");
		LePreference.getInstance().delete("PUSHSLIDE_CACHE");
		LePreference.getInstance().delete("SHARERANK_CACHE");
		LePreference.getInstance().delete("LASTPUSH_TIMESTAMP");
		LePreference.getInstance().delete("LAST_TIMESTAMP");
		LePreference.getInstance().delete("openradiodetailcount");
		LePreference.getInstance().delete("opensuitforbabydetailcount");
		
		// Also resets the floating-window and play-mode settings, so the next account starts from
		// the defaults.
		LePreference.getInstance().delete("floatWindowVisibility");
		LePreference.getInstance().delete("playmode");
		
		// Lets any component registered for this action react to the logout.
		Intent logoutIntent = new Intent("com.dalvira.ybxtteacher.activity.logout");
		sendBroadcast(logoutIntent);
		
		// Marks the session as logged out before the long socket connection is released.
		LeConfig.isLogin = false;
		// 关闭socket长连接
		SocketThreadManager.releaseInstance();
		
		// Search history files live in internal storage and are removed outright.
		File dir = getFilesDir();
		new File(dir, "tell_story_search_records.txt").delete();
		new File(dir, "push_story_search_records.txt").delete();
		
		ACache.get(this).clear();
		
		// CLEAR_TASK together with NEW_TASK empties the current task, including this screen, so
		// LoginActivity becomes its root.
		MyTeacherApp.getInstance().forgetUser();
		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);	

	}

	
	/**
	 * Dispatches taps from the injected click = true views by their ids; unknown ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clearcache_btn:
			clearCache();
			break;
		case R.id.setting_clear_template_btn:
			clearTemplateCache();
			break;
		case R.id.btn_opexplain:
			// The FAQ case below opens the same activity; only the title extra tells the two pages
			// apart.
			Intent intent = new Intent(SettingActivity.this, TestSpecificationActivity.class);
			intent.putExtra("title", "使用说明");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;	
		case R.id.btn_faq:
			Intent faqIntent = new Intent(SettingActivity.this, TestSpecificationActivity.class);
			faqIntent.putExtra("title", "常见问题");
			faqIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(faqIntent);
			break;
		case R.id.setting_update_btn:
			checkForNewestVersion();
			break;	
		case R.id.btn_customservice:
			// These three screens slide in from the left through the same pair of animations.
			Intent servicIntent = new Intent(this, SettingCustomServiceActivity.class);
			startActivity(servicIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.setting_feedback_btn:
			Intent feedbackIntent = new Intent(this, SettingFeedbackActivity.class);
			startActivity(feedbackIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.setting_about_btn:
			Intent aboutIntent = new Intent(this, SettingAboutActivity.class);
			startActivity(aboutIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server for the newest teacher_android version, and the loading indicator stays up
	 * until the reply arrives.
	 */
	private void checkForNewestVersion() {
		showloading("");
		CustomAsyncTask asyncTask = new CustomAsyncTask(SettingActivity.this, new IAsyncTask() {
			public void onRecieveData(Activity activity, ResponseResult result) {
				dismissLoading();
				if(result.isSuccess()) {
					// A null parse result ends the flow quietly, with no toast.
					AppVersion av = JsonSerializer.getInstance().deserialize(result.data, AppVersion.class);
					if(av != null) {
						try {
							// Both versions are reduced to their digits and compared as integers,
							// e.g. "2.0.9" gives 209 and "2.1.0" gives 210, so 210 > 209 starts
							// the download. A version with no digits throws NumberFormatException,
							// which is only printed.
							int currentAppVersion = Integer.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replaceAll("\\D+", ""));
							int newestAppVersion = Integer.valueOf(av.value.replaceAll("\\D+", ""));
							if (newestAppVersion > currentAppVersion)
							{	
								startDownloadNewestVersion(av.value,av.download_url,av.desc);
							}	else {
								Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else {
					// On failure the response data is shown as the toast text.
					Toast.makeText(getApplicationContext(), result.data, Toast.LENGTH_SHORT).show();
				}
			}
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				param_.put("platform", "teacher_android");
				param_.put("key", "YOUR_API_KEY");
				return HttpUtils.startRequest(HttpUtils.API_URL+"/api/2.0/member/app/version", param_, "GET");
			}
		});
		asyncTask.execute();
	}
	
	/**
	 * These three fields hold the update flow's state across dialog clicks, the download task and
	 * its callbacks.
	 */
	DownloadTask mDownloadTask;
	CustomUpdateDialog mProgressDialog;
	CustomUpdateDialog.Builder updateDialogBuilder;
	private void startDownloadNewestVersion(final String remoteVersion, final String downloadUrl, String desc) {
		// Mobile data only brings a warning; the download is still offered.
		boolean usingGprs = isUsingGPRSConnection();
		if(usingGprs) {
			Toast.makeText(getApplicationContext(), "您当前正在使用移动流量!", Toast.LENGTH_SHORT).show();
		}
		// A fresh builder is made on each call, so its view fields belong to the dialog created
		// from it below.
		updateDialogBuilder = null;
		updateDialogBuilder = new CustomUpdateDialog.Builder(SettingActivity.this)
				.setTitle("发现新版本")
				.setMessage("更新内容:\n" + desc)
				.setNegativeButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				stopService(new Intent(SettingActivity.this, Net_Service.class));
				if (mDownloadTask != null) {
		        	mDownloadTask.cancel(true);
		        	mDownloadTask = null;
		        }
		        if (mProgressDialog != null) {
		        	mProgressDialog.dismiss();
		        	mProgressDialog = null;
		        } 
			}
		}).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reuses the dialog already on screen, created below, so the progress views appear
				// inside it instead of in a new window.
				if(mProgressDialog == null) {
					mProgressDialog = updateDialogBuilder.create();
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				// Net_Service runs only while a download runs; every end path (finish, cancel,
				// negative button) stops it.
				startService(new Intent(SettingActivity.this, Net_Service.class));
				
				// show the download progress views
				if (updateDialogBuilder!=null) {
					if (updateDialogBuilder.umeng_update_frame!=null) {
						updateDialogBuilder.umeng_update_frame.setBackgroundResource(R.drawable.update_dlg_bg2);
					}
					if (updateDialogBuilder.pb_day!=null) {
						updateDialogBuilder.pb_day.setVisibility(View.VISIBLE);	
					}
					if (updateDialogBuilder.tv_filetip!=null) {
						updateDialogBuilder.tv_filetip.setVisibility(View.VISIBLE);
					}
					if (updateDialogBuilder.tv_netspeed!=null) {
						updateDialogBuilder.tv_netspeed.setVisibility(View.VISIBLE);
					}
					if (updateDialogBuilder.tv_wifi!=null) {
						updateDialogBuilder.tv_wifi.setVisibility(View.VISIBLE);
					}
				}
				// The task gets the URL and the remote version, and the version becomes part of
				// the saved file name.
				mDownloadTask = new DownloadTask(SettingActivity.this);
				mDownloadTask.execute(downloadUrl, remoteVersion);
				
				// Cancelling the dialog cancels the task and clears both fields, so a later check
				// starts clean.
				mProgressDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
				        if (mDownloadTask != null) {
				        	mDownloadTask.cancel(true);
				        	mDownloadTask = null;
				        }
				        if (mProgressDialog != null) {
				        	mProgressDialog.dismiss();
				        	mProgressDialog = null;
				        }
					}
				});
			}
		});
		
	    // The dialog first appears as a plain prompt: progress views are hidden and the remote
	    // version is shown with a "V" prefix.
	    if(!SettingActivity.this.isFinishing()) {
	    	if(mProgressDialog == null) {
				mProgressDialog = updateDialogBuilder.create();
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
	    	mProgressDialog.show();
	    	// hide the download progress views until the update starts
	    	if (updateDialogBuilder!=null) {
	    		if (updateDialogBuilder.pb_day!=null) {
	    			updateDialogBuilder.pb_day.setVisibility(View.GONE);	
				}
				if (updateDialogBuilder.tv_filetip!=null) {
					updateDialogBuilder.tv_filetip.setVisibility(View.GONE);
				}
				if (updateDialogBuilder.tv_netspeed!=null) {
					updateDialogBuilder.tv_netspeed.setVisibility(View.GONE);
				}
				if (updateDialogBuilder.tv_wifi!=null) {
					updateDialogBuilder.tv_wifi.setVisibility(View.GONE);
				}
				if (updateDialogBuilder.tv_version!=null) {
					updateDialogBuilder.tv_version.setText("V"+remoteVersion);
				}
			}
	    }
	}
	
	/**
	 * The arguments are [download URL, version]. The result is the saved file path on success,
	 * error text on failure, or null when cancelled.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private final Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
		    this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
		    InputStream input = null;
		    OutputStream output = null;
		    HttpURLConnection connection = null;
		    try {
		        URL url = new URL(sUrl[0]);
		        connection = (HttpURLConnection) url.openConnection();
		        connection.connect();

		        // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
		        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
		            return "Server returned HTTP " + connection.getResponseCode()
		                    + " " + connection.getResponseMessage();
		        }

		        // this will be useful to display download percentage might be -1: server did not report the length
		        int fileLength = connection.getContentLength();
		        totalFileLen = fileLength;
		        input = connection.getInputStream();
		        // For version "2.1.0" the file becomes download/com.dalvira.ybxtteacher2.1.0.apk
		        // under external storage.
		        String downloadFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/com.dalvira.ybxtteacher" + sUrl[1] + ".apk";

		        File mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/");
				if(!mFolder.exists())
				{
					mFolder.mkdir();
				}
				output = new FileOutputStream(downloadFileName);

		        // Reads 4096-byte chunks. total is a long, so total * 100 cannot overflow int for
		        // large files.
		        byte data[] = new byte[4096];
		        long total = 0;
		        int count;
		        while ((count = input.read(data)) != -1) {
		            // allow canceling with back button
		            if (isCancelled()) {
		                input.close();
		                return null;
		            }
		            total += count;
		            downloadLen = (int)total;
		            // publishing the progress....
		            if (fileLength > 0) { // only if total length is known
		                // The percentage is sent only when the length is known, e.g. 2048000 of
		                // 4096000 bytes gives 50.
		                publishProgress((int) (total * 100 / fileLength));
		            }
		            output.write(data, 0, count);
		        }
		        return downloadFileName;
		    } catch (Exception e) {
		        // The exception text becomes the result, and onPostExecute shows it as a download
		        // error because it is not a file path.
		        return e.toString();
		    } finally {
		        try {
		            if (output != null)
		                output.close();
		            if (input != null)
		                input.close();
		        } catch (IOException ignored) {
		        }

		        if (connection != null)
		            connection.disconnect();
		    }
		}

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    // take CPU lock to prevent CPU from going off if the user presses the power button during download
		    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    // The partial wake lock keeps the CPU running with the screen off; it is released in
		    // onPostExecute or onCancelled.
		    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		    mWakeLock.acquire();
		    if(!SettingActivity.this.isFinishing()) {
		    	mProgressDialog.show();
		    }
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		    super.onProgressUpdate(progress);
		    
		    // Fills the progress bar and the speed and size labels from the shared fields, showing
		    // the downloaded size in colour over the total size.
		    updateDialogBuilder.pb_day.setMax(100);
		    updateDialogBuilder.pb_day.setProgress(progress[0]);
		    updateDialogBuilder.tv_netspeed.setText(netSpeed);
		    updateDialogBuilder.tv_filetip.setText(Html.fromHtml("<font color =\"#4fbafc\">"+Formatter.formatFileSize(SettingActivity.this, downloadLen)+"/</font>"+Formatter.formatFileSize(SettingActivity.this, totalFileLen)));
		}

		@Override
		protected void onPostExecute(String result) {
		    // Releases the lock, closes and forgets the dialog, and stops the speed service before
		    // looking at the result.
		    mWakeLock.release();
		    mProgressDialog.dismiss();
		    mProgressDialog = null;
		    stopService(new Intent(SettingActivity.this, Net_Service.class));
		    // An existing file at the result path tells a saved APK apart from error text.
		    if (result != null && new File(result).isFile()) {
		        Toast.makeText(context, "File downloaded :" + result, Toast.LENGTH_LONG).show();
		        
		        // Clears has_illustrated in the welcomepage preferences before handing the APK to
		        // the installer.
		        SharedPreferences prefs = getSharedPreferences("com.dalvira.ybxtteacher.welcomepage", MODE_PRIVATE);
		        prefs.edit().putBoolean("has_illustrated", false).apply();
		        
		        // Starts the package installer through ACTION_VIEW with the APK MIME type on a
		        // file URI, in a new task.
		        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                File file = new File(result);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		        
		        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		        startActivity(intent);
		    } else if (result != null)
		        Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onCancelled() {
		    mWakeLock.release();
		    stopService(new Intent(SettingActivity.this, Net_Service.class));
		}
	}
	
	/**
	 * Returns true when any network of mobile type reports connected, whatever other networks
	 * exist.
	 */
	private boolean isUsingGPRSConnection() {
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedMobile;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saves the flag each time the screen leaves the foreground, so the value survives even if
		// onDestroy never runs.
		LePreference.getInstance().save("floatWindowVisibility", mFloatWindowVisible);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is reloaded and applied to the checkbox before the listener is set; after that,
		// each change event flips the field.
		mFloatWindowVisible = LePreference.getInstance().getBoolean("floatWindowVisibility", true);
		mFloatWindowCheckBox.setChecked(mFloatWindowVisible);
		mFloatWindowCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mFloatWindowVisible = !mFloatWindowVisible;
			}
		});
	}
	
	/**
	 * Walks the tree depth first but deletes only files ending in .mp4, .mp3 or .lrc; directories
	 * and all other files stay.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory != null){
		    if (fileOrDirectory.isDirectory()) {
		        for (File child : fileOrDirectory.listFiles())
		        {
		            DeleteRecursive(child);
		        }
		    }
	
	        if((fileOrDirectory.getAbsolutePath().endsWith(".mp4")) 
	        		|| (fileOrDirectory.getAbsolutePath().endsWith(".mp3")) 
	        		|| (fileOrDirectory.getAbsolutePath().endsWith(".lrc"))) {
	            fileOrDirectory.delete();
	        }
	    }
	}
	
	/**
	 * After confirmation, this resets LeConfig.PlayMode to 2, deletes the search files and cached
	 * preference entries, starts template removal, and cleans app data. It then measures the cache
	 * size again for the label.
	 */
	private void clearCache() {
		
		CustomCommonDialog.Builder cdb = new CustomCommonDialog.Builder(this).setTitle("提示").setMessage("确定清除本地缓存吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				LeConfig.PlayMode = 2;
				
				File dir = getFilesDir();
				new File(dir, "tell_story_search_records.txt").delete();
				new File(dir, "push_story_search_records.txt").delete();
				
				LePreference.getInstance().delete("TELLSTORY_CACHE");
				LePreference.getInstance().delete("PUSHSTORY_CACHE");
				LePreference.getInstance().delete("PUSHSLIDE_CACHE");
				
				LePreference.getInstance().delete("BABYRADIO_CACHE");
				LePreference.getInstance().delete("SUITCARTOON_CACHE");
				LePreference.getInstance().delete("LASTBABYRADIO_TIMESTAMP");
				LePreference.getInstance().delete("LASTSUITCARTOON_TIMESTAMP");
				LePreference.getInstance().delete("SHARERANK_CACHE");
				LePreference.getInstance().delete("LASTPUSH_TIMESTAMP");
				LePreference.getInstance().delete("LAST_TIMESTAMP");
				
				// clearTemplate returns at once and deletes on a background thread, so the size
				// measured below may be taken before those deletions finish.
				clearTemplate();
				
				CacheManager.cleanApplicationData(SettingActivity.this, "");
				toastShow("已清除本地缓存");
				dialog.dismiss();
				
				try {
					String cacheSize = CacheManager.getCacheSize(SettingActivity.this);
					tv_cachesize.setText(cacheSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if(!this.isFinishing()) {
			cdb.create().show();
		}
	}
	
	/**
	 * Deletes on a background thread: only media files under the first folder, then the whole
	 * external folder named after the package.
	 */
	private void clearTemplate(){
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {

			}

			@Override
			protected Void doInBackground(Void... params) {
				
				String pkgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/haoduoaiteacher/";
				File pkgFile = new File(pkgPath);
				DeleteRecursive(pkgFile);
				
				pkgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SettingActivity.this.getPackageName();
				pkgFile = new File(pkgPath);
				deleteDir(pkgFile);
				
				return null;
			}			
		}.execute();
	}

	/**
	 * Empties a directory depth first, then deletes it, stopping at the first child that fails and
	 * returning false. For a plain file it just deletes it, and the result is whatever delete
	 * returns.
	 */
	private boolean deleteDir(File dir) {
	          if (dir.isDirectory()) {
	               String[] children = dir.list();
	               if(children != null) {
		               for (int i=0; i<children.length; i++) {
		                       boolean success = deleteDir(new File(dir, children[i]));
		                       if (!success) {
		                               return false;
		                       }
		               }
	               }
	          }
	          // The directory is now empty so delete it
	          return dir.delete();
	}
	
	/**
	 * Unlike clearCache, this removes only the downloaded template files and leaves preferences
	 * and app data alone.
	 */
	private void clearTemplateCache() {

		CustomCommonDialog.Builder cdb = new CustomCommonDialog.Builder(this).setTitle("提示").setMessage("确定清除下载的影音模板吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				clearTemplate();
			}
		});
		if(!this.isFinishing()) {
			cdb.create().show();
		}
	}
}
