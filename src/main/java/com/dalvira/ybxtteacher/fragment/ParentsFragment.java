/*
 * Shows the teacher's talk with parents: on the left the class's children with their unread
 * counts, on the right the messages with the chosen one. loadDevices refills mDevices and the
 * adapter's unread map, then opens the first child if none is chosen yet. Choosing a row sets
 * mCurId and calls loadHistory. Both loads repeat when the page becomes visible, when a voice
 * message is played, and when the broadcast named after this class arrives.
 */
package com.dalvira.ybxtteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter2;
import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;
import com.dalvira.ybxtteacher.adapter.SpeakWordHistoryAdapter2;
import com.dalvira.ybxtteacher.adapter.VoicePlayClickListener;
import com.dalvira.ybxtteacher.enums.SendState;
import com.dalvira.ybxtteacher.event.OnMediaResendEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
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
 * 老师对讲 "家长"：左边本班孩子的家长（未读数），右边与所选家长的对讲记录；收到推送时刷新
 */
public class ParentsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		VoicePlayClickListener.VoiceClickListener {

	/**
	 * Both ListViews are set by BaseFragment's injection after the view is built, so they stay
	 * null until then and are first used in onActivityCreated.
	 */
	@InjectView(id = R.id.lv_speak_devices)
	private ListView mDevicesLv;
	@InjectView(id = R.id.lv_speak_history)
	private ListView mHistoryLv;

	private ListDevicesAdapter2 mDevicesAdapter;
	private SpeakWordHistoryAdapter2 mHistoryAdapter;
	private ArrayList<StudentDeviceModel> mDevices = new ArrayList<>();
	private List<SpeakForYouItem> mWordList = new ArrayList<>();
	/** 当前显示记录的孩子（设备id） */
	private String mCurId;

	/**
	 * XGMessageReceiver 收到通知时发的广播：刷新未读数和当前记录
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// loadHistory is skipped while no child is chosen, because it needs mCurId.
		@Override
		public void onReceive(Context context, Intent intent) {
			loadDevices();
			if (mCurId != null) {
				loadHistory();
			}
		}
	};

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_tab_monitor, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDevicesAdapter = new ListDevicesAdapter2(getActivity(), mDevices);
		mDevicesAdapter.mUnreadMsgMap = new HashMap<>();
		mDevicesLv.setAdapter(mDevicesAdapter);
		mDevicesLv.setOnItemClickListener(this);
		mHistoryAdapter = new SpeakWordHistoryAdapter2(getActivity(), mWordList, this);
		mHistoryLv.setAdapter(mHistoryAdapter);
		EventBus.getDefault().register(this);
		// The filter's action is this class's simple name, so only broadcasts sent with that
		// action reach mReceiver. The receiver stays registered until onDestroy.
		mContext.registerReceiver(mReceiver, new IntentFilter(ParentsFragment.class.getSimpleName()));
		loadDevices();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mContext.unregisterReceiver(mReceiver);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mDevicesAdapter is null until onActivityCreated, so a visibility change that comes
		// before the view exists does not start a load.
		if (isVisibleToUser && mDevicesAdapter != null) {
			loadDevices();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCurId = "" + mDevices.get(position).id;
		mDevicesAdapter.setHighLightPosition(position);
		loadHistory();
	}

	/**
	 * 读了一条消息，刷新未读数
	 */
	@Override
	public void onVoiceClicked() {
		// isAdded keeps the reload from running once the fragment has left its activity.
		if (isAdded()) {
			loadDevices();
		}
	}

	/**
	 * 重发发送失败的消息（只管本页的记录）
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMediaResend(OnMediaResendEvent event) {
		final SpeakForYouItem item = event.getSfyi();
		// The same event reaches every subscriber, TabMonitorFragment included, so an item that is
		// not in this page's list belongs to another screen and is left alone.
		if (!mWordList.contains(item)) {
			return;
		}
		// The item shows as sending at once, then switches to success or failure when the PUT
		// returns.
		item.State = SendState.SENDING;
		mHistoryAdapter.notifyDataSetChanged();
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history_parent/" + item.id, params(), "PUT");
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
		// Falls back to the user restored by Tools when the app holds none in memory.
		if (user == null) {
			user = Tools.restoreLeUser();
		}
		HashMap<String, Object> param_ = new HashMap<>();
		param_.put("sno", user.sno);
		param_.put("key", "YOUR_API_KEY");
		return param_;
	}

	/**
	 * 本班孩子的家长及各自的未读数
	 */
	private void loadDevices() {
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history_parent/members", params(), "GET");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				// getActivity is null once the fragment is detached, and the lists must not be
				// touched then.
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
						// Counts are keyed by the child id as text, the same form as mCurId. A
						// JSON error stops the loop, and the children read before it stay in the
						// list.
						mDevicesAdapter.mUnreadMsgMap.put("" + device.id, o.optInt("unread"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDevicesAdapter.updateData(mDevices);
				// The first child opens only when nothing is chosen yet. Passing a null view and
				// id 0 works because onItemClick reads only the position.
				if (mCurId == null && !mDevices.isEmpty()) {
					onItemClick(mDevicesLv, null, 0, 0);
				}
			}
		}).execute();
	}

	/**
	 * 与当前家长的对讲记录
	 */
	private void loadHistory() {
		// The chosen id is captured before the request. A reply whose id no longer equals mCurId
		// is dropped, so a slow reply for an earlier child cannot replace the newer history.
		final String id = mCurId;
		new CustomAsyncTask(getActivity(), new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = params();
				param_.put("id", id);
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/teacher/history_parent", param_, "GET");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				if (!result.isSuccess() || !id.equals(mCurId)) {
					if (!result.isSuccess() && Tools.isNotEmpty(result.data)) {
						CommonUtil.showToask(activity, result.data);
					}
					return;
				}
				mHistoryAdapter.updateData(TabMonitorFragment.parseItems(result.data));
				mHistoryLv.setSelection(mWordList.size() - 1);
			}
		}).execute();
	}
}
