package com.dalvira.ybxtteacher.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;

/**
 * A row of 我的作品 (my works); its adapter gives it no layout yet, so there is nothing to bind.
 */
public class MyZuoPinViewHolder extends RecyclerBaseHolder<Object> {

    public MyZuoPinViewHolder(View itemView, Context context, RecyclerView.Adapter adapter) {
        super(itemView, context, adapter);
    }

    @Override
    public void bindHolder(int position) {
    }
}
