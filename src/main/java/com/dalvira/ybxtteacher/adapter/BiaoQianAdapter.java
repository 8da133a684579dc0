/*
 * Recycler adapter for text label items; it supplies the label layout and wraps each inflated view
 * in a YouBiaoQianViewHolder.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.YouBiaoQianViewHolder;

public class BiaoQianAdapter extends RecyclerBaseAdapter<Object, YouBiaoQianViewHolder>{

	@Override
	public int getLayoutId() {
		return R.layout.item_child_pingyu_biaoqian_text_layout;
	}

	@Override
	public YouBiaoQianViewHolder createViewHolder(View itemView, Context context, int viewType) {
		// The view is inflated without a parent. The holder also receives the context and this
		// adapter.
		return new YouBiaoQianViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null),context,this);
	}

}
