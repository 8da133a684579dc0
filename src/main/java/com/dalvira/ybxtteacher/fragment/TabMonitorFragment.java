/*
 * Shows the teacher's talk with the children's devices: on the left the class's devices with
 * unread counts and online status, on the right the messages of the chosen device. loadDevices
 * refills mDevices and the adapter's unread and status maps, then opens a pending jump target, or
 * the first device when nothing is chosen. selectDevice sets mCurMacId and calls loadHistory.
 * Reloads follow visibility changes, played voice messages, socket connection changes and speech
 * events. parseItems turns a history reply into SpeakForYouItem rows and is shared with
 * ParentsFragment.
 */
package com.dalvira.ybxtteacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter;
import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;
import com.dalvira.ybxtteacher.adapter.SpeakWordHistoryAdapter;
import com.dalvira.ybxtteacher.adapter.VoicePlayClickListener;
import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.enums.PosterType;
import com.dalvira.ybxtteacher.enums.SendState;
import com.dalvira.ybxtteacher.enums.SpeakForYouType;
import com.dalvira.ybxtteacher.event.OnMediaResendEvent;
import com.dalvira.ybxtteacher.event.OnSpeakChangeEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.socket.DeviceStateListener;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师对讲 "孩子"：左边本班孩子的设备（未读数、在线状态），右边所选设备的对讲记录
 */
public class TabMonitorFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		VoicePlayClickListener.VoiceClickListener, DeviceStateListener {

	@InjectView(id = R.id.lv_speak_devices)
	private ListView mDevicesLv;
	@InjectView(id = R.id.lv_speak_history)
	private ListView mHistoryLv;

	private ListDevicesAdapter mDevicesAdapter;
	private SpeakWordHistoryAdapter mHistoryAdapter;
	private ArrayList<StudentDeviceModel> mDevices = new ArrayList<>();
	private List<SpeakForYouItem> mWordList = new ArrayList<>();
	/** 当前显示记录的设备 */
	private String mCurMacId;
	/** 设备列表加载前要跳到的设备 */
	private String mJumpMacId;

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_tab_monitor, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDevicesAdapter = new ListDevicesAdapter(getActivity(), mDevices);
		mDevicesAdapter.mUnreadMsgMap = new HashMap<>();
		// Both maps must exist before loadDevices writes into them.
		mDevicesAdapter.mDeviceStatusMap = new HashMap<>();
		mDevicesLv.setAdapter(mDevicesAdapter);
		mDevicesLv.setOnItemClickListener(this);
		mHistoryAdapter = new SpeakWordHistoryAdapter(getActivity(), mWordList, this);
		mHistoryLv.setAdapter(mHistoryAdapter);
		EventBus.getDefault().register(this);
		// Registers for the socket's device callbacks, but only onConnectionChanged acts on them.
		// The listener is removed in onDestroy while the user is logged in.
		SocketThreadManager.getInstance().setDeviceStateListener(this);
		loadDevices();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// 退出登录时长连接已释放，不要为了移除监听再建一个
		if (LeConfig.isLogin) {
			SocketThreadManager.getInstance().removeDeviceStateListener(this);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 切换回来时刷新未读数
		if (isVisibleToUser && mDevicesAdapter != null) {
			loadDevices();
		}
	}

	/**
	 * 打开这个设备的对讲记录（推送点击进入时），设备列表还没加载时加载后再打开
	 */
	public void jumpToSpeakListAccordMacId(String macId) {
		// The target is kept even when it is found now, because selectDevice clears it only once a
		// match opens. A macId that is not in the list stays pending and is tried again after
		// every device load.
		mJumpMacId = macId;
		if (!mDevices.isEmpty()) {
			selectDevice(macId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are chosen by machine id rather than by position, so clicks and jumps take the same
		// path.
		selectDevice(mDevices.get(position).machine_id);
	}

	private void selectDevice(String macId) {
		for (int i = 0; i < mDevices.size(); i++) {
			// Matching ignores case, so "AB12" finds "ab12". The list's own spelling is what goes
			// into mCurMacId.
			if (mDevices.get(i).machine_id.equalsIgnoreCase(macId)) {
				mJumpMacId = null;
				mCurMacId = mDevices.get(i).machine_id;
				mDevicesAdapter.setHighLightPosition(i);
				loadHistory();
				return;
			}
		}
	}

	/**
	 * 播放了一条语音（已读），刷新未读数
	 */
	@Override
	public void onVoiceClicked() {
		if (isAdded()) {
			loadDevices();
		}
	}

	/**
	 * 课堂模式收到发言（长连接 310）：刷新未读数，是当前设备的就刷新记录
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSpeakChange(OnSpeakChangeEvent event) {
		loadDevices();
		// When the event names another device, only the device list reloads, which updates its
		// unread count.
		if (mCurMacId != null && mCurMacId.equalsIgnoreCase(event.getJsonData().optString("mac_id"))) {
			loadHistory();
		}
	}

	/**
	 * 重发发送失败的消息（只管本页的记录）
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMediaResend(OnMediaResendEvent event) {
		final SpeakForYouItem item = event.getSfyi();
		// Only items in this page's list are resent. The parents page receives the same event and
		// checks its own list.
		if (!mWordList.contains(item)) {
			return;
		}
		item.State = SendState.SENDING;
		mHistoryAdapter.notifyDataSetChanged();
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				// The resend is a PUT on the message's id. Success or failure is written back into
				// the same item, and the list is redrawn.
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history/" + item.id, params(), "PUT");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				item.State = result.isSuccess() ? SendState.SUCCESS : SendState.FAILED;
				mHistoryAdapter.notifyDataSetChanged();
				if (!result.isSuccess() && Tools.isNotEmpty(result.data)) {
					CommonUtil.showToask(activity, result.data);
				}
			}
		}).execute();
	}

	private HashMap<String, Object> params() {
		LeUser user = MyTeacherApp.getInstance().getLeUser();
		if (user == null) {
			user = Tools.restoreLeUser();
		}
		HashMap<String, Object> param_ = new HashMap<>();
		param_.put("sno", user.sno);
		param_.put("key", "YOUR_API_KEY");
		return param_;
	}

	/**
	 * 本班的设备及各自的未读数、在线状态
	 */
	private void loadDevices() {
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history/machines", params(), "GET");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				if (getActivity() == null) {
					return;
				}
				if (!result.isSuccess()) {
					if (Tools.isNotEmpty(result.data)) {
						CommonUtil.showToask(activity, result.data);
					}
					return;
				}
				try {
					JSONArray array = new JSONArray(result.data);
					mDevices.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						StudentDeviceModel device = JsonSerializer.getInstance().deserialize(o.toString(), StudentDeviceModel.class);
						mDevices.add(device);
						// Both maps are keyed by the lowercased machine id, so a device listed as
						// "AB12" is stored under "ab12".
						mDevicesAdapter.mUnreadMsgMap.put(device.machine_id.toLowerCase(), o.optInt("unread"));
						mDevicesAdapter.mDeviceStatusMap.put(device.machine_id.toLowerCase(), o.optString("status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDevicesAdapter.updateData(mDevices);
				// 先打开要跳到的设备，否则第一个
				if (mJumpMacId != null) {
					// While a jump is pending, the first-device fallback is skipped, even when the
					// jump finds no match.
					selectDevice(mJumpMacId);
				} else if (mCurMacId == null && !mDevices.isEmpty()) {
					selectDevice(mDevices.get(0).machine_id);
				}
			}
		}).execute();
	}

	/**
	 * 当前设备的对讲记录
	 */
	private void loadHistory() {
		// The device is captured before the request, so a reply for a device that is no longer
		// shown is dropped instead of replacing the newer list.
		final String macId = mCurMacId;
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = params();
				param_.put("mac_id", macId);
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history", param_, "GET");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				if (!result.isSuccess() || !macId.equals(mCurMacId)) {
					if (!result.isSuccess() && Tools.isNotEmpty(result.data)) {
						CommonUtil.showToask(activity, result.data);
					}
					return;
				}
				// mWordList is cleared and refilled in place because onMediaResend checks
				// membership in this list.
				mWordList.clear();
				mWordList.addAll(parseItems(result.data));
				mHistoryAdapter.updateData(mWordList);
				// Scrolls to the last row of the new list.
				mHistoryLv.setSelection(mWordList.size() - 1);
			}
		}).execute();
	}

	/**
	 * 对讲记录：type 1文字 2视频 3语音，poster_type 见PosterType
	 */
	static List<SpeakForYouItem> parseItems(String data) {
		List<SpeakForYouItem> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// type and poster_type are used as indexes into each enum's declared order, so
				// reordering SpeakForYouType or PosterType changes how every row is read. A
				// missing key gives 0, the first constant.
				SpeakForYouType type = SpeakForYouType.values()[o.optInt("type")];
				PosterType poster = PosterType.values()[o.optInt("poster_type")];
				SpeakForYouItem item;
				// Video rows are built from name, cover and the ids. Every other type takes its
				// text from content.
				if (type == SpeakForYouType.VIDEO) {
					item = new SpeakForYouItem(o.optString("name"), o.optString("cover"), o.optInt("id"), o.optInt("episode_id"),
							type, o.optInt("success"), poster, o.optString("created_at"));
				} else {
					item = new SpeakForYouItem(o.optString("content"), type, o.optInt("success"), poster,
							o.optString("created_at"), o.optInt("id"), o.optInt("episode_id"));
				}
				// length, audio_read and avatar are set after construction for every type.
				item.length = o.optInt("length");
				item.hasRead = o.optInt("audio_read");
				item.avatar = o.optString("avatar");
				list.add(item);
			}
		} catch (JSONException e) {
			// A malformed reply ends parsing early and returns the rows read so far, or an empty
			// list.
			e.printStackTrace();
		}
		return list;
	}

	// ---- 长连接的设备状态：设备上线/下线时刷新设备列表

	@Override
	public void onConnectionChanged(boolean isConnect) {
		// The callback may arrive off the main thread, so the reload is posted to the UI thread.
		// It is skipped once the fragment has no activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadDevices();
				}
			});
		}
	}

	/**
	 * The remaining socket callbacks are left empty on this page.
	 */
	@Override
	public void onReceivedVoiceMessage(String url) {
	}

	@Override
	public void onRemoteLogin() {
	}

	@Override
	public void onPlayNextFailed() {
	}

	@Override
	public void onPlayPrevFailed() {
	}

	@Override
	public void onPlayMedia(PlayState state, MediaType type, JSONObject data) {
	}

	@Override
	public void onCheckDeviceVersion(String version) {
	}

	@Override
	public void onUpgrade(int update) {
	}

	@Override
	public void onPowerChanged(int power) {
	}
}
