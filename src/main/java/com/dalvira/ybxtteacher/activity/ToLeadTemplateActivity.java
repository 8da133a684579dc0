/*
 * Shows shared templates in a tabbed ViewPager with one ToLeadTemplateFragment per template type;
 * the type ids and names come from two string arrays. Above the tabs, a horizontal list of
 * categories is filled by a GET to habit_teacher_template_style through OKHttpRequestPresenter,
 * whose result comes back in onSuccess, onError or onFailure. Tapping a category marks at most one
 * category and hands its id to every page through OnFragmentRefreshListener. Every page in
 * fragments must therefore implement that interface.
 */
package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter.OnRecyclerItemListener;
import com.dalvira.ybxtteacher.adapter.template.TemplateCategoryAdapter;
import com.dalvira.ybxtteacher.bean.template.TemplateCategoryBean;
import com.dalvira.ybxtteacher.fragment.BaseFragment;
import com.dalvira.ybxtteacher.fragment.ToLeadTemplateFragment;
import com.dalvira.ybxtteacher.model.net.okhttp.FailureBean;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpUIUpdataListener;
import com.dalvira.ybxtteacher.presenter.okhttp.OKHttpRequestPresenter;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 导入模板: the shared templates in one ToLeadTemplateFragment per type (tabs, sent as sub_id),
 * filtered by the category chosen above them (style_id; choosing it again clears it). The chosen
 * template goes back to the caller with result 102201 (see ToLeadTemplateFragment).
 */
public class ToLeadTemplateActivity extends BaseActivity implements OKHttpUIUpdataListener, OnRecyclerItemListener {

	/**
	 * Implemented by each type page; it receives the tapped category's id.
	 */
	public interface OnFragmentRefreshListener {
		void onFragmentRefresh(String parameter);
	}

	private TemplateCategoryAdapter templateCategoryAdapter;
	/**
	 * The same list is given to AdapterViewPager and walked in onItemClick, so a page's index is
	 * its tab index.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tolead_template);
		setTitle("导入模板");

		RecyclerView rv_template_category = (RecyclerView) findViewById(R.id.rv_template_category);
		rv_template_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		templateCategoryAdapter = new TemplateCategoryAdapter();
		templateCategoryAdapter.setOnItemClickListener(this);
		rv_template_category.setAdapter(templateCategoryAdapter);

		// 模板类型: one page per type, its id in the fragment's "type" argument
		String[] typeNames = getResources().getStringArray(R.array.template_type_names);
		// template_type_names must have at least as many entries as template_type_ids, since
		// titles are read by page index.
		String[] typeIds = getResources().getStringArray(R.array.template_type_ids);
		for (int i = 0; i < typeIds.length; i++) {
			ToLeadTemplateFragment fragment = new ToLeadTemplateFragment();
			Bundle bundle = new Bundle();
			// The type id goes in as a string argument under BaseFragment.ARG_TYPE.
			bundle.putString(BaseFragment.ARG_TYPE, typeIds[i]);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		ViewPager vp_template = (ViewPager) findViewById(R.id.vp_template);
		vp_template.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragments, typeNames));
		((TabLayout) findViewById(R.id.tl_template_type)).setupWithViewPager(vp_template);

		Map<String, String> stringMap = new HashMap<>();
		stringMap.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
		// An empty TemplateCategoryBean is passed as the reply type; onSuccess checks for that
		// type with instanceof.
		new OKHttpRequestPresenter(this).okHttpGet(HttpUtils.API_URL + "/api/2.0/operation/habit_teacher_template_style", stringMap, new TemplateCategoryBean());
	}

	@Override
	public void onSuccess(Object data, int reqcode) {
		if (data instanceof TemplateCategoryBean) {
			// Replaces the category list with the server's list.
			templateCategoryAdapter.refreshData(((TemplateCategoryBean) data).getData());
		}
	}

	@Override
	public void onError(Call call, Throwable e, int reqcode) {
		ToastUtil.showToast(this, "网络异常");
	}

	@Override
	public void onFailure(FailureBean msg) {
		ToastUtil.showToast(this, String.valueOf(msg.getData()));
	}

	/**
	 * A category marks itself (or unmarks when chosen again) and filters every type page.
	 */
	@Override
	public void onItemClick(View view, Object data) {
		TemplateCategoryBean.TemplateCategoryInfo chosen = (TemplateCategoryBean.TemplateCategoryInfo) data;
		List<TemplateCategoryBean.TemplateCategoryInfo> datas = templateCategoryAdapter.getDatas();
		// The new state is the flip of the tapped one, read before everything is unmarked. Tapping
		// a marked A leaves none marked; tapping B while A is marked leaves only B.
		boolean select = !chosen.isSelected();
		for (TemplateCategoryBean.TemplateCategoryInfo info : datas) {
			info.setSelected(false);
		}
		chosen.setSelected(select);
		templateCategoryAdapter.notifyDataSetChanged();
		// Each page gets the tapped category's id whether it was just marked or unmarked; the cast
		// fails for a page that does not implement OnFragmentRefreshListener.
		for (Fragment fragment : fragments) {
			((OnFragmentRefreshListener) fragment).onFragmentRefresh(chosen.getId());
		}
	}
}
