/*
 * Shows a row's tags as a ViewPager whose pages each hold at most Num (nine) of them. The type
 * argument picks the row's you list (0) or its que list (any other value), and the chosen list is
 * cut into subList pages. Each page becomes a PingYuBiaoQianFragment given mId, the whole row and
 * its own slice. mId must be set before pages are built, and mData must be set for any page to be
 * built.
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

public class ChildPingYuChooseFragment extends Fragment {
    private TextView textTv;
    private AdapterViewPager adapter;
    private ViewPager viewpager;
    /**
     * Pages for the pager, one PingYuBiaoQianFragment per slice; initFragments clears and refills
     * it, while setData appends to it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 0 pages the row's you list and any other value pages its que list; copied from the arguments
     * in initView.
     */
    private int type;
    private ChildPingYuChooseFragment childPingYuChooseFragment;
    private PingYuBiaoQianFragment youFragment,queFragment;
    //设置的九宫格的个数
    private  int  Num=9;
    /**
     * Row id handed to each page when that page is made; changing it later through setId does not
     * reach pages already built.
     */
    private  int  mId;
    /**
     * An instance method, so it needs an existing fragment to be called on; the new fragment
     * carries type under the "type" key, which initView reads back.
     */
    public ChildPingYuChooseFragment newInstance(int type){
        childPingYuChooseFragment = new ChildPingYuChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        childPingYuChooseFragment.setArguments(bundle);
        return childPingYuChooseFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_pingyu_choose_layout,null);
        initView(view);
        return view;
    }
    /**
     * The row being paged; while it is null initFragments builds no pages and the pager starts
     * empty.
     */
    private PingYuEditBean.DataBean.TmListBean mData;
    private void initView(View view) {
        // getArguments is null unless a bundle was set, as newInstance does, so this line throws
        // for a fragment made without one.
        type = getArguments().getInt("type");
        initFragments();
        viewpager = (ViewPager) view.findViewById(R.id.fragment_child_pingyu_viewpager);
        adapter = new AdapterViewPager(getChildFragmentManager(),fragments);
        viewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Runs on each onCreateView; clearing fragments before refilling means a recreated view gets
     * the same pages again rather than a doubled list.
     */
    private void initFragments() {
        if (type == 0){
            if (mData != null) {
                youDevideList(mData.getYou());
                fragments.clear();
                for (int i = 0; i < youDevideList.size(); i++) {
                    youFragment = new PingYuBiaoQianFragment();
                    // setId comes before setDataYou because the page passes a nonzero mId to the
                    // adapter it builds inside setDataYou.
                    youFragment.setId(mId);
                    youFragment.setData(mData);
                    youFragment.setDataYou(youDevideList.get(i));
                    fragments.add(youFragment);
                }
            }
        } else {
            if (mData != null) {
                queDevideList(mData.getQue());
                fragments.clear();
                for (int i = 0; i < queDevideList.size(); i++) {
                    queFragment = new PingYuBiaoQianFragment();
                    queFragment.setId(mId);
                    queFragment.setData(mData);
                    queFragment.setDataQue(queDevideList.get(i));
                    fragments.add(queFragment);
                }
            }
        }
    }

    /**
     * Stores the row and appends pages at once, without clearing fragments first; mData must not
     * be null, since its lists are read directly.
     */
    public void setData(PingYuEditBean.DataBean.TmListBean mData) {
        this.mData = mData;
        if (type == 0){
            youDevideList(mData.getYou());
            for (int i = 0; i < youDevideList.size(); i++) {
                youFragment = new PingYuBiaoQianFragment();
                fragments.add(youFragment);
                youFragment.setId(mId);
                youFragment.setData(mData);
                youFragment.setDataYou(youDevideList.get(i));
            }
        } else {
            queDevideList(mData.getQue());
            for (int i = 0; i < queDevideList.size(); i++) {
                if (queFragment == null){
                    queFragment = new PingYuBiaoQianFragment();
                    fragments.add(queFragment);
                }
                queFragment.setId(mId);
                queFragment.setData(mData);
                queFragment.setDataQue(queDevideList.get(i));
            }
        }
    }

    public void setDataQue(List<PingYuEditBean.DataBean.QueBean> queList) {
    }

    public void setDataYou(List<PingYuEditBean.DataBean.YouBean> youList) {
    }

    private List<List<PingYuEditBean.DataBean.TmListBean.QueBeanX>> queDevideList = new ArrayList<>();
    /**
     * Splits the list into pages of Num. With 20 items, 20 % 9 = 2, so 3 pages: [0,9), [9,18),
     * [18,20). With 18 items there are 2 full pages; an empty list gives none. The pages of an
     * earlier call are dropped first. Pages are subList
     * views that share the source list, so structural changes to it afterwards invalidate them.
     */
    private void queDevideList(List<PingYuEditBean.DataBean.TmListBean.QueBeanX> mList) {
        queDevideList.clear();
        // A size that is not a multiple of Num needs one extra, partial page, hence size/Num+1
        // passes of the loop.
        if (mList.size()%Num != 0) {
            for (int j = 0; j < mList.size()/Num+1; j++) {
                if (Num*j+Num < mList.size()) {
                    queDevideList.add(mList.subList(Num*j,Num*j+Num));
                } else if(Num*j+Num > mList.size()){
                    queDevideList.add(mList.subList(Num*j,mList.size()));
                }else if (mList.size()<Num){
                    queDevideList.add(mList.subList(0,mList.size()));
                }
            }
        } else if(mList.size()%Num == 0) {
            for (int j = 0; j < mList.size()/Num; j++) {
                if (Num*j+Num <= mList.size()) {
                    queDevideList.add(mList.subList(Num*j,Num*j+Num));
                } else if(Num*j+Num > mList.size()){
                    queDevideList.add(mList.subList(Num*j,mList.size()));
                } else if (mList.size()<Num){
                    queDevideList.add(mList.subList(0,mList.size()));
                }
            }
        }
    }

    private List<List<PingYuEditBean.DataBean.TmListBean.YouBeanX>> youDevideList = new ArrayList<>();
    /**
     * Same paging as queDevideList for the you list: 9 items take the exact-multiple branch and
     * give one page [0,9), while 5 items run the first loop once and Num*j+Num > size yields
     * [0,5).
     */
    private void youDevideList(List<PingYuEditBean.DataBean.TmListBean.YouBeanX> mList) {
        youDevideList.clear();
        if (mList.size()%Num != 0){
            for (int j = 0; j < mList.size()/Num+1; j++) {
                if (Num*j+Num < mList.size()){
                    youDevideList.add(mList.subList(Num*j,Num*j+Num));
                } else if(Num*j+Num > mList.size()){
                    youDevideList.add(mList.subList(Num*j,mList.size()));
                }else if (mList.size()<Num){
                    youDevideList.add(mList.subList(0,mList.size()));
                }
            }
        } else if(mList.size()%Num == 0) {
            for (int j = 0; j < mList.size()/Num; j++) {
                if (Num*j+Num <= mList.size()){
                    youDevideList.add(mList.subList(Num*j,Num*j+Num));
                } else if(Num*j+Num > mList.size()){
                    youDevideList.add(mList.subList(Num*j,mList.size()));
                } else if (mList.size()<Num){
                    youDevideList.add(mList.subList(0,mList.size()));
                }
            }
        }
    }
    public void setId(int id) {
        mId = id;
    }
}
