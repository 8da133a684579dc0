package com.dalvira.ybxtteacher.activity;

public class ToLeadTemplateActivity extends BaseActivity {

	public interface OnFragmentRefreshListener {
		void onFragmentRefresh(String parameter);
	}
}
