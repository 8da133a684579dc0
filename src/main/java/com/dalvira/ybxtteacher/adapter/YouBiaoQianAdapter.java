/*
 * Recycler adapter for the comment tag items (YouBeanX) in the editing screen. setId stores an id
 * and redraws the list. createViewHolder passes that id to every holder it creates while the id is
 * non-zero.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.YouBiaoQianViewHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;

/****************************************
 * 功能说明: 评语标签
 ****************************************
 */
public class YouBiaoQianAdapter extends RecyclerBaseAdapter<PingYuEditBean.DataBean.TmListBean.YouBeanX, YouBiaoQianViewHolder> {
    private YouBiaoQianViewHolder youBiaoQianViewHolder;
    private int id;

    @Override
    public int getLayoutId() {
        return R.layout.item_you_child_pingyu_biaoqian_text_layout;
    }

    @Override
    public YouBiaoQianViewHolder createViewHolder(View itemView, Context context, int viewType) {
        // The view is inflated here with no parent; the itemView handed in is not used, and the
        // field keeps only the last holder created.
        youBiaoQianViewHolder = new YouBiaoQianViewHolder(LayoutInflater.from(context).inflate(R.layout.item_you_child_pingyu_biaoqian_text_layout, null),context,YouBiaoQianAdapter.this);
        // Zero means no id has been set, so holders created before setId, or after setId(0), are
        // left with their own default.
        if (id!= 0){
            youBiaoQianViewHolder.setId(id);
        }
        return youBiaoQianViewHolder;
    }

    public void setId(int id) {
        this.id = id;
        // Redraws every row after the id changes.
        notifyDataSetChanged();
    }
}
