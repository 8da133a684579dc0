/*
 * Shows a tab of six image buttons. A tap on the publish-photo image opens PublishPhotoActivity,
 * and a tap on any of the other five shows the same toast. Views come from the annotated fields,
 * get a shared touch listener once the activity is created, and are routed to onClick. onResume
 * and onPause mark each visit as an analytics page view under the class's simple name.
 */
package com.dalvira.ybxtteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.activity.PublishPhotoActivity;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import org.droidparts.annotation.inject.InjectView;

public class TabNewDiscoverFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = TabNewDiscoverFragment.class.getSimpleName();

	public TabNewDiscoverFragment() {
	}

	public TabNewDiscoverFragment(BaseActivity ba) {
	}		

	/**
	 * With click = true, injection also makes this fragment each view's click listener; nothing
	 * else in this class sets one.
	 */
	@InjectView(id = R.id.img_publishphoto, click = true)
	private ImageView img_publishphoto;
	@InjectView(id = R.id.img_parentjob, click = true)
	private ImageView img_parentjob;
	@InjectView(id = R.id.img_familyactivity, click = true)
	private ImageView img_familyactivity;
	@InjectView(id = R.id.img_dianming, click = true)
	private ImageView img_dianming;
	@InjectView(id = R.id.img_notifyparent, click = true)
	private ImageView img_notifyparent;
	@InjectView(id = R.id.img_babygo, click = true)
	private ImageView img_babygo;


	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	/**
	 * Create the views and objects associated with an activity.
	 */
	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		// Inflated against container to get its layout params but not attached, since the fragment
		// manager attaches the returned view itself.
		return LayoutInflater.from(mContext).inflate(R.layout.new_finder_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The injected fields are first used here: inside onCreateView the view they are found in
		// has not yet been returned.
		img_publishphoto.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_parentjob.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_familyactivity.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_dianming.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_notifyparent.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		img_babygo.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd must pair under the same name, so both use TAG, counting one
		// page view from each resume to the following pause.
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onClick(View v) {
		// Only the publish-photo case uses this intent.
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.img_publishphoto:
			{
				intent.setClass(mContext,PublishPhotoActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.img_parentjob:
				CommonUtil.showToask(getActivity(),"敬请期待!");
				break;
			case R.id.img_familyactivity:
				CommonUtil.showToask(getActivity(),"敬请期待!");
				break;
			case R.id.img_dianming:
				CommonUtil.showToask(getActivity(),"敬请期待!");
				break;
			case R.id.img_notifyparent:
				CommonUtil.showToask(getActivity(),"敬请期待!");
				break;
			case R.id.img_babygo:
				CommonUtil.showToask(getActivity(),"敬请期待!");
				break;
			default:
				break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
