/*
 * Tag row for a YouBeanX item that works like the Que row. The checkbox reflects status 1, a tap
 * on the row toggles it, and each change while the listener is attached sets status and posts an
 * OnPingYuChooseEvent. The event carries the id from setId, the item's id and the checked state.
 */
package com.dalvira.ybxtteacher.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.event.OnPingYuChooseEvent;

import org.greenrobot.eventbus.EventBus;

public class YouBiaoQianViewHolder extends RecyclerBaseHolder<PingYuEditBean.DataBean.TmListBean.YouBeanX> {

    private CheckBox checkBox;
    private TextView textView;
    private int id;

    public YouBiaoQianViewHolder(View view, Context context, RecyclerView.Adapter adapter) {
        super(view, context, adapter);
        initView();
    }

    private void initView() {
        textView = itemView.findViewById(R.id.fragment_you_child_pingyu_text_tv);
        checkBox = itemView.findViewById(R.id.fragment_child_pingyu_cb);
        itemView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
    }

    @Override
    public void bindHolder(int position) {
        textView.setText(mData.getName());
        // Detach first so that restoring status with setChecked posts no event; a new listener is
        // attached after each bind and reads mData when it fires.
        checkBox.setOnCheckedChangeListener(null);
        if (mData.getStatus() == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking an item whose status is already 0 posts nothing and leaves status
            // unchanged.
            if (isChecked || mData.getStatus() == 1) {
                mData.setStatus(isChecked ? 1 : 0);
                OnPingYuChooseEvent event = new OnPingYuChooseEvent(id, mData.getId(), isChecked);
                EventBus.getDefault().post(event);
            }
        });
    }

    public void setId(int id) {
        this.id = id;
    }
}
