/*
 * Hosts two tabbed child pages, TabMonitorFragment and ParentsFragment, in a ViewPager tied to a
 * TabLayout titled "孩子" and "家长". onCreateView inflates the layout and finds both views.
 * onActivityCreated then builds the page list once and attaches a new adapter using the child
 * fragment manager. Callers can jump to the first page with a macId, and a visible hint is passed
 * on to both pages once they exist.
 */
package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.fragment.BaseFragment;
import com.dalvira.ybxtteacher.fragment.ParentsFragment;
import com.dalvira.ybxtteacher.fragment.TabMonitorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 老师对讲fragment
 */
public class HomeSpeakFragment extends BaseFragment {
    /**
     * Order matters: index 0 must stay TabMonitorFragment for jumpToSpeakListAccordMacId, and
     * order must match titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tablayout;
    private ViewPager viewpager;
    private String[] titles = {"孩子", "家长"};
    private TabMonitorFragment tabMonitorFragment;
    private ParentsFragment parentsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_speak_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Always runs before initViewPager, because onCreateView precedes onActivityCreated in the
     * fragment lifecycle.
     */
    private void initView(View view) {
        tablayout = (TabLayout) view.findViewById(R.id.activity_home_speak_tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.activity_chat_viewpager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        initViewPager();
    }

    public void refreshView() {

    }

    private void initViewPager() {
        // A view made again (e.g. back from the back stack) shows the pages already made.
        if (fragments.isEmpty())
            initFragments();
        // The child fragment manager is used because the pages are nested inside this fragment.
        AdapterViewPager adapterViewPager = new AdapterViewPager(getChildFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapterViewPager);
        tablayout.setupWithViewPager(viewpager);
    }

    private void initFragments() {
        tabMonitorFragment = new TabMonitorFragment();
        parentsFragment = new ParentsFragment();
        fragments.add(tabMonitorFragment);
        fragments.add(parentsFragment);
    }

    public void jumpToSpeakListAccordMacId(String macId) {
        // The cast relies on initFragments adding TabMonitorFragment first. Before
        // onActivityCreated the list is empty, and get(0) throws.
        TabMonitorFragment fragment = (TabMonitorFragment) fragments.get(0);
        fragment.jumpToSpeakListAccordMacId(macId);
        viewpager.setCurrentItem(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint is forwarded. Both fields stay null until initFragments runs, hence the
        // null checks.
        if (isVisibleToUser) {
            if (tabMonitorFragment != null)
                tabMonitorFragment.setUserVisibleHint(isVisibleToUser);
            if (parentsFragment != null)
                parentsFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
