/*
 * Backs a RecyclerView with a list of items that the adapter owns. onCreateViewHolder inflates the
 * subclass's getLayoutId() row and passes it to the subclass's createViewHolder. onBindViewHolder
 * gives that holder its item, then the shared click listener when one is set, then calls
 * bindHolder(position). addDatas, refreshData and setOnItemClickListener each end with
 * notifyDataSetChanged, so every change to the adapter redraws the whole list.
 */
package com.dalvira.ybxtteacher.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvira.ybxtteacher.adapter.base.interf.IAdapter;
import com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter.OnRecyclerItemListener;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象Adapter基类: rows of getLayoutId(), holders from createViewHolder, data bound through
 * RecyclerBaseHolder.setData then bindHolder.
 */
public abstract class RecyclerBaseAdapter<D, H extends RecyclerBaseHolder> extends RecyclerView.Adapter<H> implements IAdapter<H> {

    private List<D> mDatas = new ArrayList<>();
    private OnRecyclerItemListener mOnItemClickListener;

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it to the parent. The RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createViewHolder(itemView, parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // setData runs before bindHolder, so the holder already has its item when it binds. The
        // listener is only passed on when one has been set.
        holder.setData(getDatas().get(position));
        if (mOnItemClickListener != null) {
            holder.setOnItemClick(mOnItemClickListener);
        }
        holder.bindHolder(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * The live list: changes to it show after notifyDataSetChanged.
     */
    public List<D> getDatas() {
        return mDatas;
    }

    public void addDatas(List<D> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void refreshData(List<D> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
}
