/*
 * Shows a paged grid of stories, either the recommended list or the stories of one category, and
 * keeps a device playing indicator in step with socket events. requestData1 fetches the page in
 * mLastpage on a background task. The result handler parses that page into mAdapterList and
 * appends it to mArrayList, which is cleared first when isrefreshlist is set. setView then shows
 * it. Pull down and the reload button go back to page 1 with isrefreshlist true, and pull up
 * raises the page with isrefreshlist false. Socket listeners are registered in onCreate and
 * removed in onDestroy.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.PrivateStoryAdapter;
import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.intface.IMParseListener;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.model.LeHotRecomStory;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.pulltorefresh.PullToRefreshLayout;
import com.dalvira.ybxtteacher.pulltorefresh.PullableGridView;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.OnDataReceivedListener;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateStoryActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		IMParseListener, OnDataReceivedListener {
	/** 分页当前页 */
	private int mLastpage = 1;
	/** 当前显示数据 */
	@InjectView(id = R.id.content_views)
	private PullableGridView gridView;
	/**
	 * Created once, by the first setView, over mArrayList.
	 */
	private PrivateStoryAdapter adapter;
	/**
	 * Items of the most recently parsed page only; each successful parse replaces it.
	 */
	private ArrayList<CarlaClassicVo> mAdapterList = null;
	/**
	 * Every item shown, in page order; this is the adapter's backing list.
	 */
	private ArrayList<CarlaClassicVo> mArrayList = null;
	@InjectView(id = R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	/** 标题 */
	private String title;
	/** 刷新列表标识 */
	public boolean isrefreshlist = false;
	@InjectView(id = R.id.reloadRippleView)
	private RippleView reloadRippleView;
	@InjectView(id = R.id.emptylayout)
	private LinearLayout emptylayout;
	/** 故事分类ID */
	private int category_id = -1;
	/** 用户对象 **/
	private LeUser leUser;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatestory);
		setTitle(getIntent().getStringExtra("titles"));
		bindService();

		getDeviceView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the device view opens login only when not logged in; SINGLE_TOP stops a
				// second login screen being created when one is already on top.
				if (!LeConfig.isLogin) {
					Intent intent = new Intent(PrivateStoryActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
		initialize();
		initListener();
		requestData1(true);
	}

	@Override
	protected void onRestart() {
		// Returning to the screen while no device is connected turns the playing indicator off, so
		// an old playing state is not left showing.
		if (!LeConfig.isDeviceConnect && getDeviceView() != null)
			getDeviceView().setPlaying(false);
		super.onRestart();
	}

	private void initialize() {
		mAdapterList = new ArrayList<CarlaClassicVo>();
		mArrayList = new ArrayList<CarlaClassicVo>();
		leUser = MyTeacherApp.getInstance().getLeUser();
		title = getIntent().getStringExtra("titles");
		// -1 means no category, and the story request then leaves category_id out.
		category_id = getIntent().getIntExtra("category_id", -1);
	}

	private void initListener() {
		pullToRefreshLayout.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
		reloadRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// Acts like a pull down, except that the loading dialog is shown.
				mLastpage = 1;
				isrefreshlist = true;
				requestData1(true);
			}
		});
	}

	private void requestData1(boolean isShow) {
		// Only the first load and the reload button show the dialog; the pull gestures pass false
		// and rely on their own indicator.
		if (isShow) {
			showloading("加载中..");
		}
		CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
			@Override
			public void onRecieveData(Activity context, ResponseResult result) {
				dismissLoading();
				if (result.isSuccess()) {
					// Clearing the previous page matters when parsing throws: mAdapterList then
					// stays empty, so the addAll below adds nothing rather than appending the old
					// page a second time.
					if (mAdapterList != null)
						mAdapterList.clear();
					// Only a refresh drops what is shown; a load-more keeps it and appends. The
					// list is cleared rather than replaced because the adapter holds this same
					// list object.
					if (isrefreshlist) {
						if (mArrayList == null)
							mArrayList = new ArrayList<CarlaClassicVo>();
						mArrayList.clear();
					}
					try {
						// The recommended endpoint returns a bare array of a different item type,
						// which is converted to CarlaClassicVo; the other lists wrap their items
						// in the "data" field of an object.
						if (title.equals("热门推荐")) {
							// 热门推荐直接返回一个数组，不需要在重新解析一次

							ArrayList<LeHotRecomStory> remmendStroyList = (ArrayList<LeHotRecomStory>) JsonSerializer
									.getInstance().deserialize(result.data,
											ArrayList.class,
											LeHotRecomStory.class);
							mAdapterList = convert2CarlaClassicVoList(remmendStroyList);
						} else {
							JSONObject jsonObject = new JSONObject(result.data);

							// 解析data的内容
							mAdapterList = (ArrayList<CarlaClassicVo>) JsonSerializer
									.getInstance().deserialize(
											jsonObject.optString("data"),
											ArrayList.class, CarlaClassicVo.class);
						}
					} catch (JSONException e) {
					}
					// A JSON parse failure still falls through to here and to setView, so the
					// indicators finish as succeeded; on a refresh the grid is then empty.
					if (mArrayList == null)
						mArrayList = new ArrayList<CarlaClassicVo>();
					if (mAdapterList != null)// 添加到适配器的ArrayList<CarlaClassicVo>
						mArrayList.addAll(mAdapterList);
					setView();

				} else {
					toastShow(result.data.toString());
					// On failure both indicators are finished with state 1. On success setView
					// finishes them with state 0.
					pullToRefreshLayout.refreshFinish(1);
					pullToRefreshLayout.loadmoreFinish(1);
					// A failed later page is asked for again by the next pull up.
					if (!isrefreshlist)
						mLastpage--;
				}

			}

			@Override
			public ResponseResult doInbackground(Activity context) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("sno", leUser.sno);
				param.put("key", "YOUR_API_KEY");
				param.put("page", mLastpage);
				// The recommended request sends only sno, key and page, while catalog and
				// category_id are sent only for other titles.
				if (title.equals("热门推荐")) {
					return HttpUtils.startRequest(HttpUtils.HOST_API
							+ "/api/2.0/catalog/story/recommand", param,
							"GET");

				} else {
					param.put("catalog", "dub");
					param.put("page", mLastpage);
					if (category_id != -1) {
						param.put("category_id", category_id);
					}

					return HttpUtils.startRequest(HttpUtils.HOST_API
							+ "/api/2.0/catalog/story", param, "GET");
				}
			}
		});
		task.execute();
	}

	/**
	 * 转为故事model
	 */
	protected ArrayList<CarlaClassicVo> convert2CarlaClassicVoList(
			ArrayList<LeHotRecomStory> recommendStroyList) {

		ArrayList<CarlaClassicVo> carlaClassicVoList;
		// Null or empty input gives null rather than an empty list, and the caller then adds
		// nothing.
		if (recommendStroyList == null || recommendStroyList.size() == 0) {

			carlaClassicVoList = null;
		} else {
			carlaClassicVoList = new ArrayList<CarlaClassicVo>();

			CarlaClassicVo carlaClassicVo;
			LeHotRecomStory hotRecomStory;
			for (int i = 0, size = recommendStroyList.size(); i < size; ++i) {
				hotRecomStory = recommendStroyList.get(i);
				carlaClassicVo = new CarlaClassicVo();

				carlaClassicVo.id = hotRecomStory.id;
				carlaClassicVo.category_id = hotRecomStory.category_id;
				carlaClassicVo.catalog = hotRecomStory.catalog;
				carlaClassicVo.name = hotRecomStory.name;
				carlaClassicVo.cover = hotRecomStory.cover;
				carlaClassicVo.url = hotRecomStory.url;
				carlaClassicVo.enabled = hotRecomStory.enabled;
				carlaClassicVo.sort = hotRecomStory.sort;
				carlaClassicVo.length = hotRecomStory.length;
				// The recommended item supplies no age range, so both bounds are set to 0.
				carlaClassicVo.agefrom = 0;
				carlaClassicVo.ageto = 0;
				carlaClassicVo.lines = hotRecomStory.lines;
				carlaClassicVo.created_at = hotRecomStory.created_at;
				carlaClassicVo.updated_at = hotRecomStory.updated_at;
				carlaClassicVo.deleted_at = hotRecomStory.deleted_at;
				carlaClassicVo.followers = hotRecomStory.followers;
				carlaClassicVo.corner_icon = hotRecomStory.corner_icon;
				carlaClassicVo.author = hotRecomStory.author;
				carlaClassicVo.tags = hotRecomStory.tags;

				carlaClassicVoList.add(carlaClassicVo);
			}

		}

		return carlaClassicVoList;
	}

	/**
	 * The first call builds the adapter on mArrayList itself. Later calls only notify it, so
	 * mArrayList must keep being changed in place rather than replaced. Every call ends a pull
	 * down or up with 0. The empty layout shows whenever the adapter has no items.
	 */
	private void setView() {
		if (adapter == null) {
			adapter = new PrivateStoryAdapter(this, mArrayList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if (adapter.getCount() == 0) {
			emptylayout.setVisibility(View.VISIBLE);
		} else {
			emptylayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with pages 1 to 3 shown, a pull down requests page 1, and on success the grid
		// holds only that page.
		mLastpage = 1;
		isrefreshlist = true;
		requestData1(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with page 2 shown, a pull up asks for page 3; if that fails mLastpage falls
		// back to 2, so the next pull up asks for 3 again.
		mLastpage++;
		isrefreshlist = false;
		requestData1(false);
	}

	@Override
	public void onRemoteLogin() {
		// The view change is posted to the UI thread, because Android views may only be changed
		// there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getDeviceView() != null)
					getDeviceView().setPlaying(false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onConnectionChanged(boolean connect) {

	}

	@Override
	public void onPowerChanged(int power) {

	}

	@Override
	public void onUpgrade(int updatingStatus) {

	}

	@Override
	public void onCheckDeviceVersion(String version) {

	}

	@Override
	public void onPlayNextFailed() {

	}

	@Override
	public void onPlayPrevFailed() {

	}

	private void bindService() {
		// The socket hands device events and its messages to this screen until onDestroy.
		SocketThreadManager.getInstance().setDeviceStateListener(this);
		SocketThreadManager.getInstance().setDataReceivedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared socket manager from calling back into this screen after
		// it is destroyed.
		SocketThreadManager.getInstance().removeDeviceStateListener(this);
		SocketThreadManager.getInstance().removeDataReceivedListener(this);
	}

	/**
	 * 监听正在播放的媒体信息
	 */
	@Override
	public void onPlayMedia(final PlayState playState, MediaType mediaType,
			JSONObject zoneInfo) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any state other than Playing turns the indicator off.
				if (playState.equals(PlayState.Playing))
					getDeviceView().setPlaying(true);
				else
					getDeviceView().setPlaying(false);
			}

		});

	}

	@Override
	public void onReceivedVoiceMessage(String streamUrl) {

	}

	@Override
	public void onDataReceived(String data) {

	}

	@Override
	public void onNetWorkDisconn() {
		// A lost network connection turns the playing indicator off, but only if the device view
		// exists.
		if (getDeviceView() != null) {
			getDeviceView().setPlaying(false);
		}
	}

}
