/*
 * Lists up to 50 albums of one category, fetched from the catalog API, and opens a detail screen
 * for a tapped album. onCreate reads "categoryitem", binds SelectionAdapter to mList and calls
 * requestData. The background half of the task builds a GET query from the signed-in user's sno
 * and the category id. onRecieveData then refills mList in place, so the adapter, which holds that
 * same list, shows the new rows after notifyDataSetChanged.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.SelectionAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类下的专辑列表：extra "categoryitem"（CategoryItem）给出分类，点击专辑打开专辑详情
 */
public class ChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@InjectView(id = R.id.choice_listview)
	private ListView listView;
	@InjectView(id = R.id.emptylayout)
	private View emptylayout;

	/** 分类 */
	private CategoryItem categoryItem;
	/**
	 * Final and shared with the adapter. It is only cleared and refilled, never replaced, so the
	 * adapter always sees the current rows.
	 */
	private final ArrayList<CartoonVo> mList = new ArrayList<CartoonVo>();
	private SelectionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		categoryItem = (CategoryItem) getIntent().getSerializableExtra("categoryitem");
		setTitle(categoryItem.name);
		adapter = new SelectionAdapter(this, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestData();
	}

	/** 分类的专辑 */
	private void requestData() {
		showloading("加载中..");
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				dismissLoading();
				if (result.isSuccess()) {
					try {
						// data is {data:[CartoonVo]}
						ArrayList<CartoonVo> list = (ArrayList<CartoonVo>) JsonSerializer.getInstance().deserialize(
								new JSONObject(result.data).optString("data"), ArrayList.class, CartoonVo.class);
						// Clearing before adding makes a reload replace the rows instead of
						// appending. A null list leaves mList empty, so the empty layout shows.
						mList.clear();
						if (list != null) {
							mList.addAll(list);
						}
					} catch (JSONException e) {
					}
					// On a JSON error the parse throws before the clear, so mList keeps its
					// earlier rows. The empty view then follows whatever mList holds.
					adapter.notifyDataSetChanged();
					emptylayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
				param.put("key", "YOUR_API_KEY");
				param.put("category_id", categoryItem.id);
				// Only the first page of 50 is requested, so a category with more albums shows
				// just its first 50.
				param.put("page", 1);
				param.put("page_size", 50);
				return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/album", param, "GET");
			}
		}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, because the adapter draws exactly that list.
		CartoonVo cv = mList.get(position);
		// A radio album opens the radio screen, any other album its episodes.
		Intent intent = new Intent(this, "radio".equals(cv.catalog) ? RadioDetailActivity.class
				: StoryDetailActivity.class);
		intent.putExtra("id", cv.id);
		startActivity(intent);
	}
}
