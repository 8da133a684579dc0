/*
 * Recycler adapter for withdrawal-detail rows over untyped Object items, building each
 * TiXianDetailsViewHolder around the row view it is given.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.View;

import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.TiXianDetailsViewHolder;

/****************************************
 * 功能说明: 提现明细
 ****************************************
 */
public class TiXianDetailsAdapter extends RecyclerBaseAdapter<Object, TiXianDetailsViewHolder> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public TiXianDetailsViewHolder createViewHolder(View itemView, Context context, int viewType) {
        // This adapter inflates no view itself; the holder wraps the itemView passed in, together
        // with the context and this adapter.
        return new TiXianDetailsViewHolder(itemView,context,TiXianDetailsAdapter.this);
    }
}
