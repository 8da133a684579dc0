/*
 * Gives every screen a shared title bar (back button, title text, right-side button, text and
 * image, a progress spinner and a FrequencyDistributionBarView) that is inflated once in onCreate
 * and then stacked above whatever layout the subclass supplies, after which droidparts injection
 * runs on the combined view tree. Because the title views only exist after onCreate, subclasses
 * must call setContentView or setExContentView after super.onCreate. One LoadingDialog instance is
 * reused by all showloading overloads until dismissLoading clears it. A connectivity receiver is
 * built in onCreate but only listens between enableNetworkChangeListener and
 * disableNetworkChangeListener, and reports changes through two overridable hooks. Each instance
 * is added to AppManager in onCreate and removed in onDestroy.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.AppManager;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.AlertMessage;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.visualizer.FrequencyDistributionBarView;
import com.dalvira.ybxtteacher.widget.CustomOneBtnDialog;
import com.dalvira.ybxtteacher.widget.LoadingDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.droidparts.Injector;

@SuppressLint({"HandlerLeak","Registered"})
public class BaseActivity extends FragmentActivity {
	
	protected LeUser mGlobalLeUser;
	private ProgressBar mProgressBarInTitle;
	protected TextView mTitleText;
	protected ImageButton mBackImageButton;
	protected Button mUprightButton;
	protected ImageView img_upright;
	protected TextView mTvUpright;
	public View titleLayout;
	private NetWorkChangeReciever mNetworkReciever;
	private LinearLayout ly_content;
	private RelativeLayout ly_content1;
	private View contentView;
	protected FrequencyDistributionBarView device_view; 
	private LoadingDialog loadingDialog;
	// Dialog id that onPrepareDialog recognises as the loading dialog.
	private final int DIALOG_LOADING = 100;
	// Text last passed to showloading, kept so onPrepareDialog can reapply it.
	private String strContent;

	protected Animation mPressedAnimation;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	// Looked up by reflection once, at class load; stays null if the lookup throws
	// NoSuchMethodException, and activityAnimFadeout then does nothing.
	public static Method mOverridePendingTransition;
	
	static {
	    try {
	        mOverridePendingTransition = Activity.class.getMethod("overridePendingTransition",
	            int.class,
	            int.class);
	        } catch (NoSuchMethodException e) {
	    }
	}
	
	public BaseActivity() {
	}
	
	// Injection runs after the wrapper is built, so injected fields can resolve views in both the
	// title bar and the subclass layout. The wrapper is set through the View overload of
	// setContentView, so this method is not re-entered.
	@Override
	 public void setContentView(int layoutResID)  {
	  setContentViewWithoutInject(layoutResID);
	  Injector.inject(this);
	 }
	
	//获取标题加载动画
	public ProgressBar getProgressBar() {
		return mProgressBarInTitle;
	}

	//设置标题加载动画
	public void setProgressBar(ProgressBar mProgressBar) {
		this.mProgressBarInTitle = mProgressBar;
	}

	//加载开始显示
	public void notifyLoadingStart() {
		// Relies on the spinner found in onCreate, or one supplied through setProgressBar.
		mProgressBarInTitle.setVisibility(View.VISIBLE);
	}
	
	//加载关闭隐藏
	public void notifyLoadingStop() {
		mProgressBarInTitle.setVisibility(View.GONE);
	}

	//弹框提醒
	public void toastShow(String message) {
		// Messages that Tools.isNotNullStr rejects are dropped without any alert.
		if (Tools.isNotNullStr(message)) {
			AlertMessage.show(this, message);
		}
	}

	//关闭输入法
	public void closeInputMethod(IBinder iBinder) {
		InputMethodManager imm = null;
		// Any failure from the service lookup or the hide call is swallowed, so a stale token or
		// missing service cannot crash the caller.
		try {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(iBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	//开启输入法
	public void openInputMethod(View v) {
		InputMethodManager imm = null;
		try {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {

		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A caller can pass the extra "isNeedOritation" as true to skip the orientation lock; when
		// it is absent the default false locks the screen to portrait.
		boolean isNeedOritation = getIntent().getBooleanExtra("isNeedOritation", false);

		if (!isNeedOritation) {

			setOrientation();

		}

		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		// Inflated without a parent; it is attached later by setContentViewWithoutInject or
		// setExContentView.
		titleLayout = LayoutInflater.from(this).inflate(R.layout.tittle_layout, null);
		mGlobalLeUser = MyTeacherApp.getInstance().getLeUser();
		mPressedAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pressed);

		mProgressBarInTitle = (ProgressBar) titleLayout.findViewById(R.id.progress_in_title);
		mBackImageButton = (ImageButton) titleLayout.findViewById(R.id.tittle_back_btn);
		device_view = (FrequencyDistributionBarView) titleLayout.findViewById(R.id.device_view);
		mTitleText = (TextView) titleLayout.findViewById(R.id.tittle_name_txt);
		mUprightButton = (Button) titleLayout.findViewById(R.id.tittle_search_btn);
		mTvUpright = (TextView) titleLayout.findViewById(R.id.tv_upright);
		img_upright = (ImageView) titleLayout.findViewById(R.id.img_upright);
		mTvUpright.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_upright.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);

		// While pressed, the icon is multiplied by a translucent grey; returning false leaves the
		// event unconsumed so the click listener below still fires.
		mBackImageButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mBackImageButton.setColorFilter(0x99C7C7C7, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBackImageButton.setColorFilter(null);
				}
				return false;
			}

		});
		mBackImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Runs right after finish so the slide-right animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Only created here; it receives nothing until enableNetworkChangeListener registers it.
		mNetworkReciever = new NetWorkChangeReciever();
	}
	
	
	protected FrequencyDistributionBarView getDeviceView(){
		return device_view;
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a user changed by another screen is picked up.
		mGlobalLeUser = MyTeacherApp.getInstance().getLeUser();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Deprecated
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed-dialog path: when the platform re-prepares dialog 100, the text from the last
		// showloading call is put back.
		if (id == DIALOG_LOADING && dialog != null) {
			LoadingDialog loadingDlg = (LoadingDialog) dialog;
			loadingDlg.setDialogContent(strContent);
		}

		super.onPrepareDialog(id, dialog);
	}

	
	// Creates the dialog lazily, reuses it while it exists, and skips show once the activity is
	// finishing; any exception is swallowed.
	public void showloading(String content) {
		strContent = content;
		try {
			if (loadingDialog == null) {
				loadingDialog = createDialg();
			}
			if (loadingDialog != null) {
				loadingDialog.setDialogContent(strContent);
				if (!isFinishing()) {
					loadingDialog.show();
				}
			}

		} catch (Exception e) {
		}
	}
	
	public void showloading(String content,boolean canBeCancel) {
		strContent = content;
		try {
			if (loadingDialog == null) {
				loadingDialog = createDialg();
			}
			if (loadingDialog != null) {
				loadingDialog.setDialogContent(strContent);
				// The flag covers both the back key and outside touches, and it stays on the
				// reused dialog until dismissLoading discards that instance.
				loadingDialog.setCancelable(canBeCancel);
				loadingDialog.setCanceledOnTouchOutside(canBeCancel);
				
				if (!isFinishing()) {
					loadingDialog.show();
				}
			}

		} catch (Exception e) {
		}
	}
	
	public void showloading(CustomAsyncTask asyncTask,String content,CancelLoadingDialogListener mListener) {
		strContent = content;
		try {
			if (loadingDialog == null) {
				loadingDialog = createDialg();
			}
			if (loadingDialog != null) {
				// The task and listener are handed to the dialog so that cancelling it can reach
				// them.
				loadingDialog.setAttachedAsyncTask(asyncTask);
				loadingDialog.setCancelLoadingDialogListener(mListener);
				loadingDialog.setDialogContent(strContent);
				if (!isFinishing()) {
					loadingDialog.show();
				}
			}

		} catch (Exception e) {
		}
	}
	
	public boolean isShowLoading() {
		if(loadingDialog != null) {
			return loadingDialog.isShowing();
		} else {
			return false;
		}
	}

	// Outside touches are off by default; only the canBeCancel overload turns them on.
	private LoadingDialog createDialg() {
		LoadingDialog custom = new LoadingDialog(this, R.style.LoadingDialog);
		custom.setCanceledOnTouchOutside(false);
		return custom;
	}

	public void dismissLoading() {

		try {
			// The instance is dropped only when it was showing, so the next showloading builds a
			// fresh dialog. A dialog that is not showing is kept with its earlier cancel, task and
			// listener settings.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide-right exit animation as the title back button.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void setOrientation() {
		
		// Default lock applied by onCreate unless the intent extra disables it; subclasses may
		// override to choose another orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	// tittlelayout side menu
	public Button getbtn_right() {
		return mUprightButton;
	}

	public ImageButton getImageBack() {
		return mBackImageButton;
	}

	public void setRightButtonVisible(int visible) {
		if (mUprightButton != null) {
			mUprightButton.setVisibility(visible);
		}
	}

	// The null checks let these setters run before the title views exist.
	public void setTitle(String title) {
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}
	
	public String getTitleStr() {
		return mTitleText.getText().toString();
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		mTitleText.setText(getString(titleId));
	}
	
	
	public void setTitle_BgColor(int color) {
		titleLayout.setBackgroundColor(color);
	}
	
	public void hideTitleView() {
		if (titleLayout != null) {
			titleLayout.setVisibility(View.GONE);
		}
	}
	
	public void showTitleView() {
		if (titleLayout != null) {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void showToastLong(Activity activity, final String result) {
		// Posted to the UI thread so it can be called from worker threads. It uses the application
		// context, so the toast does not hold the activity.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
			}
		});

	}
	
	public void setContentViewWithoutInject(int layoutResID) {
		// Clearing the previous wrapper detaches titleLayout from it; a view that still has a
		// parent cannot be added to the new wrapper.
		if(ly_content1!=null){
			ly_content1.removeAllViews();
		}
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView=inflater.inflate(layoutResID, null);    //获取子view
		ly_content1=new RelativeLayout(this);
		ly_content1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		ly_content1.addView(titleLayout);
		//获取ly_content1的第一个child
		View  childView1=ly_content1.getChildAt(0);
		
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    // Places the subclass layout under the title by the title root's id.
	    lp.addRule(RelativeLayout.BELOW,childView1.getId());	
		contentView.setLayoutParams(lp);
		ly_content1.addView(contentView);
	
		setContentView(ly_content1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		AppManager.getAppManager().removeActivity(this);
	}
	
	public void activityAnimFadeout() {
		if (mOverridePendingTransition != null) {
			 try {
				 Activity parent = getParent();
				 // An activity hosted inside a parent activity applies the transition on the
				 // parent.
				 Activity activity = parent == null ? this : parent;
				 mOverridePendingTransition.invoke(activity, R.anim.activity_remain_stay, R.anim.activity_fade_out);
			 } catch (InvocationTargetException ite) {
			 ite.printStackTrace();
			 } catch (IllegalAccessException ie) {
			 ie.printStackTrace();
			 } catch (Exception ex) {
			 /* ignore */
			 }
		 }
	}
	
	public boolean isInputMethodVisible() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reports whether the input method is active for any view, not one particular view.
		return imm.isActive();
	}
	
	
	public void enableNetworkChangeListener() {
		if(mNetworkReciever != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// CONNECTIVITY_ACTION is sticky, so registering normally delivers the current state at
			// once and may trigger one of the hooks immediately.
			registerReceiver(mNetworkReciever, intentFilter);
		}
	}
	
	public void disableNetworkChangeListener() {
		if(mNetworkReciever != null) {
			try {
				// The IllegalArgumentException thrown when the receiver is not registered is
				// ignored, so this can be called without a matching enable.
				unregisterReceiver(mNetworkReciever);
			} catch (IllegalArgumentException ex) {
				
			}
		}
	}
	
	// Empty hooks; subclasses override them to react to connectivity changes.
	protected void onNetworkAvailable() {
		
	}
	
	protected void onNetworkDisconnect() {
		
	}
	
	private class NetWorkChangeReciever extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The disconnect hook runs only when both mobile and Wi-Fi info exist and neither is
			// connected. On a device with no mobile network info (mobNetInfo null), this branch
			// never runs, and only the availability check below can fire.
			if(mobNetInfo != null && !mobNetInfo.isConnected() &&
					wifiNetInfo != null && !wifiNetInfo.isConnected()) {
				onNetworkDisconnect();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
					&& Tools.isNetworkAvailable2(BaseActivity.this)) {
				onNetworkAvailable();
			}
		}
	}
	
	CustomOneBtnDialog mCustomOneBtnDialog;
	
	// Shows a forced-logout notice once: after the first broadcast mCustomOneBtnDialog is
	// non-null, so later broadcasts are ignored. Confirming clears the LeConfig login and device
	// flags, deletes two search-record files, and starts LoginActivity in a cleared task.
	class DialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mCustomOneBtnDialog == null) {
	        com.dalvira.ybxtteacher.widget.CustomOneBtnDialog.Builder cdb = new com.dalvira.ybxtteacher.widget.CustomOneBtnDialog.Builder(
	        		BaseActivity.this
							.getApplicationContext());
	        cdb.setTitle("下线通知")
	                .setMessage(
	                		"您的帐号已经在其它手机登录！如非本人操作，则密码可能已经泄露，建议修改密码后再重新登录。")
	                .setPositiveButton("确定",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                    int which) {

	        					LeConfig.isLogin = false;
	        					LeConfig.isReady = false;
	        					LeConfig.isDeviceConnect = false;
	        					LeConfig.isDeviceOnline = 1;
	        					
	        					File dir = getFilesDir(); 
	        					File f = new File(dir, "tell_story_search_records.txt");
	        					f.delete();
	        					
	        					File f2 = new File(dir, "push_story_search_records.txt");
	        					f2.delete();
	        					
	        					Intent toActivityIntent = new Intent(
	        							BaseActivity.this,LoginActivity.class);
	        					// NEW_TASK together with CLEAR_TASK removes every existing
	        					// activity in the task, so the back key cannot return to a
	        					// logged-in screen.
	        					toActivityIntent
	        					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
	        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

	        					startActivity(toActivityIntent);

	                                dialog.dismiss();
	                            }
	                        });
	        mCustomOneBtnDialog = cdb.create();
	        // The dialog is built on the application context, which has no activity window token,
	        // so it is given the system-alert window type, which requires the overlay permission.
	        mCustomOneBtnDialog.getWindow()
    		  .setType(
    		    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        // Neither the back key nor an outside touch closes it, so the user must press the
	        // confirm button.
	        mCustomOneBtnDialog.setCancelable(false);
	        mCustomOneBtnDialog.setCanceledOnTouchOutside(false);
	        mCustomOneBtnDialog.show();
			}
			
		}

	}
	
	// Alternative to setContentView that takes a ready-made view, stacks it under the title in a
	// vertical LinearLayout, and skips injection.
	public void setExContentView(View contentView) {
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		if(ly_content==null){
			ly_content = new LinearLayout(BaseActivity.this);
			ly_content.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			ly_content.setOrientation(LinearLayout.VERTICAL);
			
		}else{
			ly_content.removeAllViews();
		}
		ly_content.removeAllViews();
		ly_content.addView(titleLayout);
		// A view already attached elsewhere must be removed from its parent first, or addView
		// throws.
		if(contentView.getParent() != null) {
			ViewGroup parent = (ViewGroup)contentView.getParent();
			parent.removeView(contentView);
		}
		ly_content.addView(contentView);
		setContentView(ly_content);
	}
	
	// Passed to the loading dialog by the task-aware showloading overload.
	public interface CancelLoadingDialogListener {

		void onCancel();

	}

}
