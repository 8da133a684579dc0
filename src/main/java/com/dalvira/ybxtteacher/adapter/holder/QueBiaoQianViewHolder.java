/*
 * Tag row for a QueBeanX item whose checkbox mirrors status 1. Each change of the box while the
 * listener is attached is posted over EventBus as an OnPingYuChooseEvent with the owner id set
 * through setId, the item's id and the new checked state. One listener is built in initView and
 * kept in a field, so bindHolder can detach it while it restores the box and then reattach the
 * same instance.
 */
package com.dalvira.ybxtteacher.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.event.OnPingYuChooseEvent;

import org.greenrobot.eventbus.EventBus;

public class QueBiaoQianViewHolder extends RecyclerBaseHolder<PingYuEditBean.DataBean.TmListBean.QueBeanX> {

    private TextView textView;
    private CheckBox checkBox;
    /**
     * Owner id sent first in each event; it stays 0 until setId is called.
     */
    private int id;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public QueBiaoQianViewHolder(View view, Context context, RecyclerView.Adapter adapter) {
        super(view, context, adapter);
        initView();
    }

    private void initView() {
        textView = itemView.findViewById(R.id.fragment_child_pingyu_text_tv);
        checkBox = itemView.findViewById(R.id.fragment_child_pingyu_cb);
        // A tap anywhere on the row toggles the box, which runs the listener below.
        itemView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

        checkBox.setOnCheckedChangeListener(onCheckedChangeListener = (buttonView, isChecked) -> {
            // Checking always posts; unchecking posts only if status was 1. For example, status 1
            // and an untick give status 0 and an event with false, while unticking at status 0
            // posts nothing.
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

    public void bindHolder(int position) {
        textView.setText(mData.getName());
        // Restoring the state on bind must not post an event, so the listener is off meanwhile.
        checkBox.setOnCheckedChangeListener(null);
        if (mData.getStatus() == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
