/*
 * Supplies the tag-text row layout and view holders for a RecyclerBaseAdapter of QueBeanX items,
 * stamping each new holder with the id set through setId. Holders take the id when they are
 * created, so setId has to run before rows are created for them to carry it.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.QueBiaoQianViewHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;

public class QueBiaoQianAdapter extends RecyclerBaseAdapter<PingYuEditBean.DataBean.TmListBean.QueBeanX,QueBiaoQianViewHolder>{

    private QueBiaoQianViewHolder queBiaoQianViewHolder;

    private int id;


    @Override
    public int getLayoutId() {
        return R.layout.item_child_pingyu_biaoqian_text_layout;
    }

    /**
     * Inflates its own row from getLayoutId and passes the holder the context and this adapter.
     * The field keeps only the most recently created holder.
     */
    @Override
    public QueBiaoQianViewHolder createViewHolder(View itemView, Context context, int viewType) {
        queBiaoQianViewHolder = new QueBiaoQianViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null),
                      context, this);

        if (queBiaoQianViewHolder != null){
            queBiaoQianViewHolder.setId(id);
        }

        return queBiaoQianViewHolder;

    }

    public void setId(int id) {
        this.id = id;
    }
}
