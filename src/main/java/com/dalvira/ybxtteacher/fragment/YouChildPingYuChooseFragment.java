/*
 * Shows a ViewPager of YouPingYuBiaoQianFragment pages, each holding at most Num (9) entries of
 * youList. onCreateView calls initView, which builds the pages through initFragments and
 * youDevideList before handing the fragment list to the adapter. Because of that order, youList
 * has to be set before the view is created; while it is null the pager gets no pages.
 */
package com.dalvira.ybxtteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评语选择标签页
 */

public class YouChildPingYuChooseFragment extends Fragment {

    private ViewPager viewpager;
    private List<Fragment> fragments = new ArrayList<>();
    private AdapterViewPager adapter;
    private int type;
    private TextView textTv;
    /**
     * Page size used to split the lists: at most 9 entries per page.
     */
    private int Num = 9;
    private List<PingYuEditBean.DataBean.QueBean> list;
    private List<PingYuEditBean.DataBean.YouBean> youList;
    private YouChildPingYuChooseFragment childPingYuChooseFragment;
    private PingYuBiaoQianFragment queFragment;
    private YouPingYuBiaoQianFragment youFragment;
    /**
     * Pages filled by queDevideList and youDevideList. Each entry is a subList view of the source
     * list, and repeated calls keep appending to these lists.
     */
    private List<List<PingYuEditBean.DataBean.QueBean>> queDevideList = new ArrayList<>();
    private List<List<PingYuEditBean.DataBean.YouBean>> youDevideList = new ArrayList<>();


    /**
     * Builds a new instance with type stored in its arguments and also keeps it in this instance's
     * childPingYuChooseFragment field; the type field is not assigned from the arguments here.
     */
    public YouChildPingYuChooseFragment newInstance(int type) {
        childPingYuChooseFragment = new YouChildPingYuChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        childPingYuChooseFragment.setArguments(bundle);
        return childPingYuChooseFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView builds the pages before the view is returned.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_pingyu_choose_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initFragments();
        viewpager = (ViewPager) view.findViewById(R.id.fragment_child_pingyu_viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new AdapterViewPager(getChildFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
    }

    /**
     * Creates one YouPingYuBiaoQianFragment for each page of youList, and does nothing while youList
     * is null. New fragments are appended to fragments without clearing it first.
     */
    private void initFragments() {
        if (youList != null) {
            youDevideList(youList);
            for (int i = 0; i < youDevideList.size(); i++) {
                youFragment = new YouPingYuBiaoQianFragment();
                youFragment.setDataYou(youDevideList.get(i));
                fragments.add(youFragment);
            }
        }

    }

    public void setDataQue(List<PingYuEditBean.DataBean.QueBean> list) {
    }

    public void setDataYou(List<PingYuEditBean.DataBean.YouBean> list) {
    }

    /**
     * Splits mList into consecutive pages of Num entries, with a shorter last page, and appends
     * them to queDevideList. With a remainder, size / Num + 1 pages are made: 20 entries give 20 %
     * 9 = 2, so j = 0..2 yields [0,9), [9,18) and, since 27 > 20, [18,20). Without a remainder,
     * size / Num pages are made using <=: 18 entries give [0,9) and [9,18). An empty list has no
     * remainder and yields no pages.
     */
    private void queDevideList(List<PingYuEditBean.DataBean.QueBean> mList) {
        if (mList.size() % Num != 0) {
            //有余数,要多加一页
            for (int j = 0; j < mList.size() / Num + 1; j++) {
                if (Num * j + Num < mList.size()) {
                    queDevideList.add(mList.subList(Num * j, Num * j + Num));
                } else if (Num * j + Num > mList.size()) {
                    queDevideList.add(mList.subList(Num * j, mList.size()));
                } else if (mList.size() < Num) {
                    queDevideList.add(mList.subList(0, mList.size()));
                }
            }
        } else if (mList.size() % Num == 0) {
            //没有余数
            for (int j = 0; j < mList.size() / Num; j++) {
                if (Num * j + Num <= mList.size()) {
                    queDevideList.add(mList.subList(Num * j, Num * j + Num));
                } else if (Num * j + Num > mList.size()) {
                    queDevideList.add(mList.subList(Num * j, mList.size()));
                } else if (mList.size() < Num) {
                    queDevideList.add(mList.subList(0, mList.size()));
                }
            }
        }
    }

    /**
     * Same paging as queDevideList, applied to YouBean entries and appended to youDevideList: 5
     * entries give the single page [0,5) because 9 > 5, and 27 entries give three full pages.
     */
    private void youDevideList(List<PingYuEditBean.DataBean.YouBean> mList) {
        if (mList.size() % Num != 0) {
            //有余数,要多加一页
            for (int j = 0; j < mList.size() / Num + 1; j++) {
                if (Num * j + Num < mList.size()) {
                    youDevideList.add(mList.subList(Num * j, Num * j + Num));
                } else if (Num * j + Num > mList.size()) {
                    youDevideList.add(mList.subList(Num * j, mList.size()));
                } else if (mList.size() < Num) {
                    youDevideList.add(mList.subList(0, mList.size()));
                }
            }
        } else if (mList.size() % Num == 0) {
            //没有余数
            for (int j = 0; j < mList.size() / Num; j++) {
                if (Num * j + Num <= mList.size()) {
                    youDevideList.add(mList.subList(Num * j, Num * j + Num));
                } else if (Num * j + Num > mList.size()) {
                    youDevideList.add(mList.subList(Num * j, mList.size()));
                } else if (mList.size() < Num) {
                    youDevideList.add(mList.subList(0, mList.size()));
                }
            }
        }
    }
}
