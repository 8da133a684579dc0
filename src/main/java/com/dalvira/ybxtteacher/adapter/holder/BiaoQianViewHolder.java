/*
 * Display-only row for a YouBean tag that shows the item's name and a checkbox ticked exactly when
 * isSelect() is true. This holder sets no click or check listener, so ticking the box here does
 * not change the item's isSelect value.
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

public class BiaoQianViewHolder extends RecyclerBaseHolder<PingYuEditBean.DataBean.YouBean>{

    private TextView textView;
    private CheckBox checkBox;
    public BiaoQianViewHolder(View view, Context context, RecyclerView.Adapter adapter) {
        super(view, context, adapter);
        initView();
    }

    private void initView() {
        textView = itemView.findViewById(R.id.fragment_child_pingyu_text_tv);
        checkBox = itemView.findViewById(R.id.fragment_child_pingyu_cb);

    }

    /**
     * The position argument is unused; the shown state comes from mData alone.
     */
    public void bindHolder(int position) {
        textView.setText(mData.getName());
        if (mData.isSelect()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
