/*
 * Searches the catalog for a typed keyword and lists the matching names. Tapping a row opens
 * RadioDetailActivity with the matching HotSearchKey. A tap on the search button runs search,
 * whose task sends sno, keyword and the intent's type to /api/2.0/catalog/search. On reply it
 * refills mList and mNames together, so both stay index-aligned with the ListView rows.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.HotSearchKey;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

/**
 * 搜索：按名称搜索（extra "type"，如 "story"），点击结果打开专辑（RadioDetailActivity 收 "searchkey"）
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(id = R.id.et_search)
	private EditText searchEt;
	@InjectView(id = R.id.btn_search, click = true)
	private Button searchBtn;
	@InjectView(id = R.id.search_listview)
	private ListView listView;
	@InjectView(id = R.id.tv_search_empty)
	private TextView emptyTv;

	/** 搜索类型 */
	private String type;
	/**
	 * Results of the latest search. mNames holds their names in the same order, which is what lets
	 * onItemClick index mList by row position.
	 */
	private final ArrayList<HotSearchKey> mList = new ArrayList<HotSearchKey>();
	private final ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitle("搜索");
		type = getIntent().getStringExtra("type");
		// The adapter wraps mNames itself, so later changes to that list show after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			String keyword = searchEt.getText().toString().trim();
			// Input is trimmed first, so a keyword of only spaces also stops here and sends no
			// request.
			if (keyword.length() == 0) {
				toastShow("请输入搜索内容");
				return;
			}
			search(keyword);
		}
	}

	private void search(final String keyword) {
		// The loading dialog is dismissed at the top of onRecieveData, on both success and
		// failure.
		showloading("搜索中..");
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				dismissLoading();
				if (result.isSuccess()) {
					// data is [HotSearchKey]
					ArrayList<HotSearchKey> list = (ArrayList<HotSearchKey>) JsonSerializer.getInstance()
							.deserialize(result.data, ArrayList.class, HotSearchKey.class);
					// Both lists are cleared before refilling, so each search replaces the
					// previous results; a null list leaves them empty.
					mList.clear();
					mNames.clear();
					if (list != null) {
						mList.addAll(list);
					}
					for (HotSearchKey key : mList) {
						mNames.add(key.name);
					}
					adapter.notifyDataSetChanged();
					// The empty hint shows only after a successful search with zero results; on
					// failure the old list and hint stay as they were.
					emptyTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
				param.put("key", "YOUR_API_KEY");
				param.put("keyword", keyword);
				param.put("type", type);
				return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/search", param, "GET");
			}
		}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, RadioDetailActivity.class);
		// position is valid for mList because mNames was built from mList in the same order.
		intent.putExtra("searchkey", mList.get(position));
		startActivity(intent);
	}
}
