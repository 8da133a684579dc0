/*
 * Base RecyclerView holder that stores the bound item, the context and the owning adapter for its
 * subclasses. Callers pass the item through setData first and then call bindHolder, which fills
 * the views from mData; the click listener reports whatever mData holds at click time.
 */
package com.dalvira.ybxtteacher.adapter.holder.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter.OnRecyclerItemListener;

/**
 * 抽象BaseHolder基类
 */

public abstract class RecyclerBaseHolder<D> extends RecyclerView.ViewHolder {

    protected D mData;
    protected Context mContext;
    protected RecyclerView.Adapter mAdapter;
    private OnRecyclerItemListener<D> onItemClick;

    public RecyclerBaseHolder(View itemView, Context context, RecyclerView.Adapter adapter) {
        super(itemView);
        this.mContext = context;
        this.mAdapter = adapter;
    }

    /**
     * Presenter层调用,为Holder传递此次展示数据
     */
    public void setData(D data) {
        // Tagging the item view with the item lets code that only has the view read the data back
        // with getTag.
        this.mData = data;
        itemView.setTag(data);
    }

    public abstract void bindHolder(int position);

    public void setOnItemClick(OnRecyclerItemListener<D> onItemClick) {
        this.onItemClick = onItemClick;
        // A null listener clears the field but leaves any listener already set on itemView in
        // place.
        if (onItemClick != null)
            itemView.setOnClickListener((v) -> onItemClick.onItemClick(v, mData));
    }

    public D getData() {
        return mData;
    }
}
