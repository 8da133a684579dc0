/*
 * Plugs MyZuoPinViewHolder into RecyclerBaseAdapter over plain Object items; getLayoutId reports
 * 0, and createViewHolder hands each holder its view, the context and this adapter.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.View;

import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.MyZuoPinViewHolder;

public class MyZuoPinAdapter extends RecyclerBaseAdapter<Object, MyZuoPinViewHolder>{
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public MyZuoPinViewHolder createViewHolder(View view, Context context, int viewType) {
        return new MyZuoPinViewHolder(view,context,this);
    }
}
