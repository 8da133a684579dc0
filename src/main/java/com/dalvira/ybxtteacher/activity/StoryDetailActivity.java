/*
 * Shows one story album, chosen by the int extra "id". A first request fetches its title, cover,
 * author, episode count and description. Only when that succeeds does a second request fetch its
 * episodes. mList is shared with StoryNumberListAdapter, so the second reply fills it in place and
 * then notifies the adapter.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.StoryNumberListAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.AlbumItem;
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事专辑详情：extra "id" 的专辑封面、简介和各集列表
 */
public class StoryDetailActivity extends BaseActivity {

	@InjectView(id = R.id.img_cover)
	private ImageView coverImg;
	@InjectView(id = R.id.tv_album_info)
	private TextView infoTv;
	@InjectView(id = R.id.tv_album_desc)
	private TextView descTv;
	@InjectView(id = R.id.storynumber_listview)
	private ListView listView;

	/**
	 * Album id from the "id" extra, 0 when the extra is missing; it goes into the detail path and
	 * is sent as album_id for episodes.
	 */
	private int album_id;
	private final ArrayList<AlbumItem> mList = new ArrayList<AlbumItem>();
	private StoryNumberListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_detail);
		album_id = getIntent().getIntExtra("id", 0);
		adapter = new StoryNumberListAdapter(mList, this);
		listView.setAdapter(adapter);
		requestDetail();
	}

	/** 专辑详情，成功后再取各集 */
	private void requestDetail() {
		showloading("加载中..");
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				dismissLoading();
				// detailVo is null on a failed request and also when deserializing the data yields
				// null.
				CartoonVo detailVo = result.isSuccess() ? JsonSerializer.getInstance().deserialize(result.data, CartoonVo.class) : null;
				if (detailVo != null) {
					setTitle(detailVo.name);
					ImageLoader.getInstance().displayImage(detailVo.cover, coverImg,
							MyTeacherApp.getInstance().getDisplayImageOptions());
					// For author "A" and total 12 the line reads "A  共12集".
					infoTv.setText(detailVo.author + "  共" + detailVo.total + "集");
					descTv.setText(detailVo.description);
					// Episodes are requested only after the detail succeeded, so a failed detail
					// leaves the list empty.
					requestEpisodes();
				} else if (Tools.isNotNullStr(result.data)) {
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
				param.put("key", "YOUR_API_KEY");
				return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/album/" + album_id, param, "GET");
			}
		}).execute();
	}

	/** 专辑的各集 */
	private void requestEpisodes() {
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				if (result.isSuccess()) {
					try {
						// data is {data:[AlbumItem]}
						ArrayList<AlbumItem> list = (ArrayList<AlbumItem>) JsonSerializer.getInstance().deserialize(
								new JSONObject(result.data).optString("data"), ArrayList.class, AlbumItem.class);
						// The list is replaced, not appended to, and a null result leaves it
						// empty.
						mList.clear();
						if (list != null) {
							mList.addAll(list);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
					}
				} else {
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
				param.put("key", "YOUR_API_KEY");
				param.put("album_id", album_id);
				// Only the first page of up to 50 episodes is requested, so an album with more
				// shows just those 50.
				param.put("page", 1);
				param.put("page_size", 50);
				return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/episode", param, "GET");
			}
		}).execute();
	}
}
