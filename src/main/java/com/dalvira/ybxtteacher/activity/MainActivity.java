/*
 * Hosts three fragments in a ViewPager that is kept in step with a RadioGroup tab bar, plus
 * buttons that each start another activity. Paging checks the matching tab, and checking a tab
 * moves the pager. readExtras runs in onCreate and on each new intent, so a running instance can
 * be steered to a page or a device. A mac id that arrives before HomeSpeakFragment has views is
 * held in mPendingMacId. A fragment lifecycle callback delivers it once the fragment's activity is
 * created.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.fragment.TabIndexFragment;
import com.dalvira.ybxtteacher.fragment.TabNewDiscoverFragment;

import org.droidparts.annotation.inject.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in home: 首页 (TabIndexFragment), 对讲 (HomeSpeakFragment), 发现
 * (TabNewDiscoverFragment) in a pager under a tab bar, and a row of entries to the other screens.
 * "pageindex" (int) picks the page and "maciiiid" (String) opens that device's talk list.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.main_viewpager)
	private ViewPager mViewPager;
	@InjectView(id = R.id.main_tabs)
	private RadioGroup mTabs;
	@InjectView(id = R.id.btn_setting, click = true)
	private Button btn_setting;
	@InjectView(id = R.id.btn_tell_story, click = true)
	private Button btn_tell_story;
	@InjectView(id = R.id.btn_class_comment, click = true)
	private Button btn_class_comment;
	@InjectView(id = R.id.btn_question_comment, click = true)
	private Button btn_question_comment;
	@InjectView(id = R.id.btn_my_habits, click = true)
	private Button btn_my_habits;
	@InjectView(id = R.id.btn_habits, click = true)
	private Button btn_habits;

	/**
	 * Index i of TAB_IDS must match index i of fragments, so the order in which fragments are
	 * added in onCreate matters.
	 */
	private static final int[] TAB_IDS = {R.id.tab_index, R.id.tab_speak, R.id.tab_discover};
	private final List<Fragment> fragments = new ArrayList<>();
	/**
	 * Kept as a field so mac ids can be passed to it and so the lifecycle callback can recognise
	 * it.
	 */
	private HomeSpeakFragment homeSpeakFragment;
	/** A mac id that waits for HomeSpeakFragment to be ready. */
	private String mPendingMacId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hideTitleView();
		homeSpeakFragment = new HomeSpeakFragment();
		fragments.add(new TabIndexFragment());
		fragments.add(homeSpeakFragment);
		fragments.add(new TabNewDiscoverFragment(this));
		// A limit of 2 keeps all three pages alive once they are made.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragments));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabs.check(TAB_IDS[position]);
			}
		});
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					// The size check keeps a tab id without a page from moving the pager.
					if (TAB_IDS[i] == checkedId && i < fragments.size()) {
						mViewPager.setCurrentItem(i);
					}
				}
			}
		});
		// Registered non-recursively (false), so only this manager's own fragments are seen. The
		// pending id is cleared before the jump, so it is delivered once.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
				if (f == homeSpeakFragment && mPendingMacId != null) {
					String macId = mPendingMacId;
					mPendingMacId = null;
					homeSpeakFragment.jumpToSpeakListAccordMacId(macId);
				}
			}
		}, false);
		// Checking the first tab also fires the listener above, which moves the pager to page 0.
		mTabs.check(TAB_IDS[0]);
		readExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see the newest extras.
		setIntent(intent);
		readExtras(intent);
	}

	/**
	 * Selects the page of "pageindex" and passes "maciiiid" to HomeSpeakFragment, at once when its
	 * views exist, else when they are made.
	 */
	private void readExtras(Intent intent) {
		// -1 means the extra is absent and the page stays as it is. An out-of-range value is
		// ignored as well. For example, pageindex 1 checks tab_speak and shows HomeSpeakFragment.
		int pageIndex = intent.getIntExtra("pageindex", -1);
		if (pageIndex >= 0 && pageIndex < fragments.size()) {
			mTabs.check(TAB_IDS[pageIndex]);
			mViewPager.setCurrentItem(pageIndex);
		}
		String macId = intent.getStringExtra("maciiiid");
		if (macId != null) {
			// getView() is non-null only after the fragment has made its views.
			if (homeSpeakFragment.getView() != null) {
				homeSpeakFragment.jumpToSpeakListAccordMacId(macId);
			} else {
				mPendingMacId = macId;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_class_comment:
				startActivity(new Intent(this, TeacherPingYuActivity.class));
				break;
			case R.id.btn_my_habits:
				startActivity(new Intent(this, MyPainPointSelectActivity.class));
				break;
			case R.id.btn_habits:
				startActivity(new Intent(this, PainPointSelectActivity.class));
				break;
			case R.id.btn_setting:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.btn_tell_story:
				startActivity(new Intent(this, TabTellStoryActivity.class));
				break;
			case R.id.btn_question_comment:
				startActivity(new Intent(this, QuestionCommentActivity.class));
				break;
			default:
				break;
		}
	}
}
