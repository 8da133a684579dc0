package com.dalvira.ybxtteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.QueBiaoQianAdapter;
import com.dalvira.ybxtteacher.adapter.YouBiaoQianAdapter;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.event.OnPingYuChooseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PingYuBiaoQianFragment extends Fragment {
    private TextView textTv;
    private List<PingYuEditBean.DataBean.QueBean> queList;
    private List<PingYuEditBean.DataBean.YouBean> youList;
    private QueBiaoQianAdapter queAdapter;
    private YouBiaoQianAdapter youAdapter;
    public PingYuBiaoQianFragment pingYuBiaoQianFragment;
    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private int mId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_biaoqian_item_layout,null);
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }
    public PingYuBiaoQianFragment newInstance(){
        pingYuBiaoQianFragment = new PingYuBiaoQianFragment();
        return pingYuBiaoQianFragment;
    }
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_biaoqian_item_recyclerview);
        initRecyclerView();
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Grid of 3 columns; if both adapters exist, the You adapter is set last and is the one
        // shown.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        if (queAdapter != null){

            queAdapter.setHasStableIds(true);
            recyclerView.setAdapter(queAdapter);
        }
        if (youAdapter != null){
            youAdapter.setHasStableIds(true);
            recyclerView.setAdapter(youAdapter);
        }
    }
    /**
     * Before onCreateView recyclerView is null; the adapter is kept and attached later in
     * initRecyclerView.
     */
    public void setDataQue(List<PingYuEditBean.DataBean.TmListBean.QueBeanX> queBeanXes) {
        queAdapter = new QueBiaoQianAdapter();
        // An id of 0 is treated as unset and not passed on.
        if (mId != 0){
            queAdapter.setId(mId);
        }
        queAdapter.addDatas(queBeanXes);
        if (recyclerView != null){
            recyclerView.setAdapter(queAdapter);
        }
    }
    public void setDataYou(List<PingYuEditBean.DataBean.TmListBean.YouBeanX> youBeanXes){
        youAdapter = new YouBiaoQianAdapter();
        if (mId != 0){
            youAdapter.setId(mId);
        }
        youAdapter.addDatas(youBeanXes);
        if (recyclerView != null){
            recyclerView.setAdapter(youAdapter);
        }
    }

    /**
     * Passes the id to adapters already built, so it can come before or after the data setters.
     */
    public void setId(int id) {
        mId = id;
        if (queAdapter != null){
            queAdapter.setId(mId);
        }
        if (youAdapter != null){
            youAdapter.setId(mId);
        }
    }
    /**
     * Requires setData first, since mData is read here. Only ticks of this page's row count; every
     * page of the row gets the same event, so an untick removes the id and a tick adds it once;
     * Integer.valueOf makes remove work by value rather than by index.
     */
    @Subscribe
    public void onEvent(OnPingYuChooseEvent onPingYuChooseEvent){
        List<Integer> idsInt = mData.getIdsInt();
        if (onPingYuChooseEvent.getId() != mData.getId()){
            return;
        }
        if (!onPingYuChooseEvent.isCheck()){
            idsInt.remove(Integer.valueOf(onPingYuChooseEvent.getBiaoqian_id()));
        } else if (!idsInt.contains(onPingYuChooseEvent.getBiaoqian_id())) {
            idsInt.add(onPingYuChooseEvent.getBiaoqian_id());
        }
    }

    /**
     * Paging away destroys the view but keeps the fragment: onCreateView registers again, and the
     * adapter, released from the old list, can be set up on the new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        recyclerView.setAdapter(null);
    }

    private PingYuEditBean.DataBean.TmListBean mData;
    /**
     * The row whose chosen tag ids this page keeps; the page's tags come from setDataYou or
     * setDataQue.
     */
    public void setData(PingYuEditBean.DataBean.TmListBean mData) {
        this.mData = mData;
        Log.d("pingyu——test", "setData: "+mData.toString());
    }
}
