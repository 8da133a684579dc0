/*
 * Sets up process-wide state at startup and holds the logged-in session for the rest of the app.
 * The static block installs default refresh header and footer builders, and attachBaseContext
 * installs MultiDex. onCreate then captures the context and singleton, loads the play mode, starts
 * the image loader, clears a temporary preference and loads the audio converter. A static Handler
 * turns message -3 into a forced-logout dialog, and closing that dialog tears down the session and
 * restarts at LoginActivity.
 */
package com.dalvira.ybxtteacher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.dalvira.ybxtteacher.activity.LoginActivity;
import com.dalvira.ybxtteacher.audioconverter.AndroidAudioConverter;
import com.dalvira.ybxtteacher.audioconverter.callback.ILoadCallback;
import com.dalvira.ybxtteacher.constant.SharedPreferencesConstant;
import com.dalvira.ybxtteacher.model.LeMachine;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.Preference;
import com.dalvira.ybxtteacher.widget.CustomOneBtnDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.util.Map;

/**
 * The static block runs when this class loads, so the refresh builders are set before any activity
 * inflates a SmartRefreshLayout.
 */
public class MyTeacherApp extends MultiDexApplication {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs when a refresh layout builds its default header, so it sets that layout's
                // primary colours before returning the header.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    // application context
    private static Context context;

    public int screenW;
    public int screenH;
    public String kidAge;
    public static Map<String, Object> globalMeta = null;
    public static String ordernumber;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, which for
     * an Application is the main thread, so the dialog is shown there.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message -3 means the account was logged in elsewhere; every other what value is
                // ignored.
                case -3:
                    // 被顶号
                    Activity activity = AppManager.getAppManager().currentActivity();
                    // With no current activity the message is dropped and no logout step runs.
                    if (activity != null) {
                        CustomOneBtnDialog.Builder cdb = new CustomOneBtnDialog.Builder(activity)
                                .setTitle("下线通知")
                                .setMessage("您的帐号已经在其它手机登录！如非本人操作，则密码可能已经泄露，建议修改密码后再重新登录。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomOneBtnDialog cd = cdb.create();
                        // Logout runs from the dismiss listener, so it follows the OK button's
                        // dismiss() and any other way the dialog closes.
                        cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 关闭socket长连接
                                SocketThreadManager.getInstance();
                                SocketThreadManager.releaseInstance();
                                // isDeviceOnline is an int and is reset to 1, unlike the boolean
                                // flags.
                                LeConfig.isLogin = false;
                                LeConfig.isReady = false;
                                LeConfig.isDeviceConnect = false;
                                LeConfig.isDeviceOnline = 1;
                                // 删除本地缓存
                                File dir = MyTeacherApp.getAppContext().getFilesDir();
                                File file = new File(dir, Constant.TELL_STORY_SERACH_FILE);
                                file.delete();
                                File file2 = new File(dir, Constant.PUSH_STORY_SERACH_FILE);
                                file2.delete();

                                MyTeacherApp.getInstance().forgetUser();
                                Intent toActivityIntent = new Intent(MyTeacherApp.getAppContext(), LoginActivity.class);
                                // NEW_TASK is required because the start comes from the
                                // application context; with CLEAR_TASK it drops the old task, so
                                // Back cannot return to logged-in screens.
                                toActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MyTeacherApp.getAppContext().startActivity(toActivityIntent);
                            }
                        });
                        cd.show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

	public int getGrowth_period() {
		return growth_period;
	}

	public void setGrowth_period(int growth_period) {
		this.growth_period = growth_period;
	}

	private int growth_period;

	private DisplayImageOptions options;

	private final boolean isDebug = false;
	private LeMachine mLeBaby;
	private LeUser mLeUser;
	public DisplayImageOptions getDisplayImageOptions() {
		return options;
	}
	
	public int getCollectionId() {
		return collectionId;
	}
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	private int collectionId;
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	private int orderId;
	/**
	 * Assigned in onCreate, so getInstance() returns null before then.
	 */
	public static MyTeacherApp instance;

	public static MyTeacherApp getInstance(){
		return instance;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so classes in secondary dex files can load from
		// then on.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// LePreference needs the context before the play-mode read below uses it.
		LePreference.getInstance().setContext(context);
		instance = this;
		mLeUser=null;
		mLeBaby = null;
		// Play mode falls back to 3 when nothing is stored under "playmode".
		LeConfig.PlayMode = LePreference.getInstance().getInt("playmode", 3);
      
        initImageLoader();
        readConfig();
        // Drops "pref_temp_images" from the "myApp" preferences on every process start; commit()
        // writes it synchronously.
        removeTempFromPref();
        
        // A load failure is only printed, so startup continues without the converter.
        AndroidAudioConverter.load(this, new ILoadCallback() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailure(Exception error) {
				error.printStackTrace();
			}
		});

	}

	private void readConfig(){
		 
	}

   private void removeTempFromPref(){
	   SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
	   sp.edit().remove("pref_temp_images").commit();
	}
   
	private void initImageLoader(){
		
		// RGB_565 takes 2 bytes per pixel instead of 4, so a 100x100 bitmap cached in memory uses
		// 20,000 bytes rather than 40,000.
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_img_listitem)
			.cacheInMemory(true)
			 .bitmapConfig(Bitmap.Config.RGB_565).build();
		
        // The display options above are not set as loader defaults, so callers pass
        // getDisplayImageOptions() themselves.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .writeDebugLogs() // Remove for release app
        		.build();;
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
	}
	public LeMachine getBaby() {
		return mLeBaby;
	}
	public LeUser getLeUser() {
		return this.mLeUser;
	}
	public void setUser(LeUser lu) {
		this.mLeUser = lu;
	}
	public void setBaby(LeMachine lb){
		this.mLeBaby = lb;
	}
	/**
	 * Resets session state for logout: collectionId and orderId become 0 and the user null, while
	 * the machine from setBaby stays.
	 */
	public void forgetUser() {
		collectionId = 0;
		orderId = 0;
		mLeUser = null; 
    	SharedPreferences prefs;
    	prefs=this.getSharedPreferences(Constant.USER_INFO, MODE_PRIVATE);
		// apply() writes in the background; the telephone key is left as is.
		prefs.edit().putString(Constant.PWD, "").apply();
		LeConfig.isLogin = false;

		// The teacher class is emptied and three LePreference entries are deleted, so the next
		// login starts without them.
		Preference.put(SharedPreferencesConstant.TEACHER_CLASS,"");

		LePreference.getInstance().delete("usersig");
		LePreference.getInstance().delete("selectedpainpoint");
		LePreference.getInstance().delete("lastLaunchTime");
	}

	public static Context getAppContext() {
		return context;
	}

}
