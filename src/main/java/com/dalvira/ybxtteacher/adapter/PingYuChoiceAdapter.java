/*
 * Shows a list of history comment beans as plain text rows and reports which bean the user tapped.
 * onCreateViewHolder inflates one row layout per holder, onBindViewHolder fills the row from the
 * list by position and attaches a click handler, and the listener set through
 * setOnItemclickListener receives the tapped view and bean. The list is held by reference, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter.OnRecyclerItemListener;
import com.dalvira.ybxtteacher.bean.PingYuHistoryBean;

import java.util.List;

public class PingYuChoiceAdapter extends RecyclerView.Adapter<PingYuChoiceAdapter.PingYuChoiceHolder>{

    private List<PingYuHistoryBean> dataList;
    private Context mContext;

    private OnRecyclerItemListener<PingYuHistoryBean> onItemclickListener;

    public PingYuChoiceAdapter(Context context, List<PingYuHistoryBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;

    }


    @Override
    public PingYuChoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PingYuChoiceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pingyu_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(PingYuChoiceHolder holder, int position) {
        final PingYuHistoryBean pingYuHistoryBean = dataList.get(position);

        holder.item_content.setText(pingYuHistoryBean.getContent());

        // A new click handler is attached on every bind, so a recycled row always reports the bean
        // at its current position and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may still be unset, and taps made before setOnItemclickListener is
                // called are ignored.
                if (onItemclickListener != null) {
                    onItemclickListener.onItemClick(v, pingYuHistoryBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives, and
        // dataList.get in onBindViewHolder is only reached for positions below this count.
        return dataList != null && dataList.size() != 0 ? dataList.size() : 0;
    }

    public void setOnItemclickListener(OnRecyclerItemListener<PingYuHistoryBean> onItemclickListener) {
        this.onItemclickListener = onItemclickListener;
    }

    public class PingYuChoiceHolder extends RecyclerView.ViewHolder {


        private TextView  item_content;

        public PingYuChoiceHolder(View itemView) {
            super(itemView);

            item_content = itemView.findViewById(R.id.item_content);
        }
    }

}
