/*
 * Shows the details of one radio album and sends play, pause, previous and next commands for it to
 * a remote device. onCreate runs initData, which resolves the album id from the intent, bumps a
 * capped open counter and registers a broadcast receiver. It then runs requestData, which fetches
 * the album asynchronously; updateDetail copies the response into fields and initView fills the
 * views. Button clicks go through playRadio to the device-op endpoint, while the receiver keeps
 * the play view and button icon in step with the state the device reports. onDestroy unregisters
 * the receiver.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.model.HotSearchKey;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.MusicPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

/**
 * 电台详情页
 */
@SuppressLint("HandlerLeak")
public class RadioDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Its play()/pause() are driven both by button clicks and by the state broadcast, and its
	 * isPlay() decides which way the play/pause button toggles.
	 */
	@InjectView(id=R.id.layout_media_play_view)
	private MusicPlayView mPlayView;
	
	@InjectView(id=R.id.btn_previous,click=true)
	private Button mPrevious;

	@InjectView(id=R.id.btn_play_pause,click=true)
	private Button mPlayPause;

	@InjectView(id=R.id.btn_next,click=true)
	private Button mNext;
	/**
	 * Not injected; it is looked up inside mPlayView in initView, once the details have arrived.
	 */
	private ImageView imageCover;
	@InjectView(id=R.id.tv_radio_abs)
	private TextView tv_radio_abs;
	@InjectView(id=R.id.tv_playcount)
	private TextView tv_playcount;
	@InjectView(id=R.id.tv_author)
	private TextView tv_author;

	private int mResource;
	/**
	 * Becomes true after the first successful "radio" op or the first Playing broadcast, and from
	 * then on a play click sends "continue" instead of "radio".
	 */
	private boolean isPlayInit=false;
	private int album_id;
	private boolean isPlay=false;
	private String content;
	private int sumcount;
	private int sumhit;
	private int sumzan;
	private BroadcastReceiver mReceiver=null;
	/**
	 * Stays null until the album request succeeds, and updateDetail only runs after it has been
	 * set.
	 */
	private CartoonVo detailVo=null;
	private LeUser leUser;
	private String imageUrl;
	/**
	 * Album id taken from the server response and sent as "id" with every device op; it is 0 until
	 * updateDetail runs.
	 */
	private int playid;
	private String author;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radiodetail_layout);
		// initData must run first because the background request reads leUser.sno and album_id.
		initData();
		requestData();
	}
	
	private void requestData() {
		showloading("加载中..");
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity,
					ResponseResult result) {
				dismissLoading();
				// Only a successful, non-empty body is parsed. A failure that has a body shows
				// that body as a toast; a failure with an empty body only dismisses the loading
				// dialog.
				if(result.isSuccess() && Tools.isNotNullStr(result.data)){
					detailVo=JsonSerializer.getInstance().deserialize(result.data, CartoonVo.class);
					updateDetail();
				}else{
					if(Tools.isNotNullStr(result.data)){
						toastShow(result.data.toString());
					}
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				param_.put("sno", leUser.sno);
				param_.put("key", "YOUR_API_KEY");
				// album_id is appended to the path, so an id of 42 requests .../catalog/album/42.
				return HttpUtils.startRequest(HttpUtils.HOST_API+"/api/2.0/catalog/album/"+album_id, param_, "GET");
			}
		}).execute();
		
	}

	private void updateDetail() {
        setTitle(detailVo.name);
        imageUrl=detailVo.cover;
        playid=detailVo.id;
        sumcount=detailVo.total_comment;
        // The follower count is what initView shows in the play-count text.
        sumhit=detailVo.followers;
        content=detailVo.description;
        author=detailVo.author;
        type=detailVo.catalog;
        initView();
	}

	private void initData() {
		leUser=MyTeacherApp.getInstance().getLeUser();
		Intent intent = getIntent();
		
		// -1 marks a missing "id" extra, and in that case the "searchkey" extra supplies the id.
		// If neither extra is present, album_id keeps its default of 0.
		if (intent.getIntExtra("id", -1)!=-1) {
			album_id=intent.getIntExtra("id", -1);
		}else {
			if(intent.getSerializableExtra("searchkey")!=null){
				HotSearchKey searchKey=(HotSearchKey) intent.getSerializableExtra("searchkey");
				album_id=searchKey.id;
			}
		}
		//记录打开电台详情的次数
		int count=LePreference.getInstance().getInt("openradiodetailcount", 0);
		// The stored count stops at 5: it goes 1, 2, 3, 4, 5, and after that nothing more is
		// written.
		if (count<5) {
			count++;
			LePreference.getInstance().save("openradiodetailcount", count);
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("radio.state.changed.event");
		//创建广播接受器，用来接收状态改变的广播
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("radio.state.changed.event")){
					int stateIndex=intent.getIntExtra("PlayState", -1);
					PlayState[] states = PlayState.values();
					// An out-of-range index, including the -1 used when the extra is missing, is
					// ignored.
					if (stateIndex < 0 || stateIndex >= states.length) {
						return;
					}
					// The index is treated as a PlayState ordinal, so the sender must use the same
					// enum order.
					PlayState state = states[stateIndex];
					// Pause and Stop both show the play icon; states other than these and Playing
					// leave the UI unchanged.
					if(state.equals(PlayState.Pause)||state.equals(PlayState.Stop)){
						isPlay=false;
						mPlayView.pause();
						mPlayPause.setBackgroundResource(R.drawable.playimgs);
					}
					else if(state.equals(PlayState.Playing)){
						isPlay=true;
						mPlayView.play();
						mPlayPause.setBackgroundResource(R.drawable.pauseimgs);
						if(!isPlayInit)
							isPlayInit = true;
					}
				}
			}
		};
		//注册广播接收器
		registerReceiver(mReceiver, mFilter);
	}

	private void initView() {
		imageCover = (ImageView)mPlayView.findViewById(R.id.avatar);	
		ImageLoader.getInstance().displayImage(imageUrl,imageCover,MyTeacherApp.getInstance().getDisplayImageOptions());
		tv_radio_abs.setText(content);
		// The empty-string concatenation turns the int into text; for author, a null would display
		// as "null".
		tv_playcount.setText(""+sumhit);
		tv_author.setText(""+author);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play_pause://播放或暂停
			// 播放器执行播放或暂停操作
			if(mPlayView.isPlay()){
				mPlayView.pause();//仅针对本activity
				mPlayPause.setBackgroundResource(R.drawable.playimgs);
				playRadio(playid,"pause");
				Log.i("radio", "clickpause");
			}
			else{
				mPlayView.play();//仅针对本activity
				mPlayPause.setBackgroundResource(R.drawable.pauseimgs);
				Log.i("radio", "clickplay");
				// The first play of this screen sends op "radio" to start the album on the device.
				// Later plays send "continue" to resume it. isPlayInit is set once the device took it.
				if (!isPlayInit) {
					playRadio(playid, "radio");
				}else{
					playRadio(playid, "continue");
				}
				
			}
			break;
		case R.id.btn_previous://上一首
			// Previous and next change nothing locally; the UI only follows whatever state
			// broadcast comes back.
			playRadio(playid, "pre");
			break;
		case R.id.btn_next://下一首
			playRadio(playid, "next");
			break;
		default:
			break;
		}
		
	}
	private void playvideo(final int sid,final String status){
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity,
					ResponseResult result) {
				if(result.isSuccess()){
					if ("cartoon".equals(status)||"continue".equals(status)) {
						toastShow("已推送到设备播放");
						isPlay=true;
					}else if ("pause".equals(status)) {
						toastShow("暂停播放");
						isPlay=false;
					}else{
						toastShow(result.data);
					}
				}else{
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				param_.put("sno", mGlobalLeUser.sno);
				param_.put("key", "YOUR_API_KEY");
				param_.put("act", "play");
				param_.put("op", status);
				param_.put("type", "cartoon");
				param_.put("mode", "im");
				if (sid != -1) {
					param_.put("id", String.valueOf(sid));
				}
				param_.put("ptype", String.valueOf(LeConfig.PlayMode));
				return HttpUtils.startRequest(HttpUtils.API_URL
						+ "/api/2.0/device/op", param_, "GET");
			}
		}).execute();
	}
	/**
	 * Sends one device-op request with op set to status, then updates isPlayInit and isPlay from
	 * the outcome; the broadcast receiver handles the visible state.
	 */
	private void playRadio(final int sid,final String status){
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity,
					ResponseResult result) {
				if(result.isSuccess()){
					// The "pushed to device" toast appears only for the first successful "radio"
					// op.
					if (!isPlayInit && "radio".equals(status)) {
						toastShow("已推送到设备播放");
						isPlayInit = true;
					}
					if ("radio".equals(status)||"continue".equals(status)) {
						isPlay=true;
					}else if ("pause".equals(status)) {
						isPlay=false;
					}
				}else{
					// Any failed response marks the device as disconnected in the shared LeConfig
					// flag and shows an offline toast, but it does not revert the view that
					// onClick already toggled.
					LeConfig.isDeviceConnect=false;
					toastShow("设备不在线");
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				// The user is restored here because the request needs sno, and this runs on the
				// background thread.
				if (mGlobalLeUser==null) {
					mGlobalLeUser = Tools.restoreLeUser();
				
				}
				// volume, uid and minutes are fixed at -1, so the uid, volume and seconds
				// parameters are never added.
				int volume = -1;//现在先添加一个不用的
				int uid = -1;
				int minutes = -1;
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				param_.put("sno", mGlobalLeUser.sno);
				param_.put("act", "play");
				param_.put("op", status);
				param_.put("mode", "im");
				if (sid != -1) {
					param_.put("id", String.valueOf(sid));
				}
				if (uid != -1) {
					param_.put("uid", String.valueOf(uid));
				}
				if (volume != -1) {
					param_.put("volume", String.valueOf(volume));
				}
				if (minutes != -1) {
					param_.put("seconds", String.valueOf(minutes));
				}
				param_.put("key", "YOUR_API_KEY");
				return HttpUtils.startRequest(HttpUtils.API_URL
						+ "/api/2.0/device/op", param_, "GET");
			}
		}).execute();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering means a second call to onDestroy skips the
		// unregister.
		if (mReceiver!=null) {
			unregisterReceiver(mReceiver);
			mReceiver=null;
		}
	}
}
