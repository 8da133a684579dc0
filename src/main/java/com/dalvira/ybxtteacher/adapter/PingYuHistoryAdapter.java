/*
 * Lays out a timeline of past comments, one row per bean, with a year header, a month.day label
 * and text that folds to three lines behind an expand button. Rows are compared with their
 * neighbours by position: only the first row shows the avatar and top decorations, the last row
 * hides its bottom connector, and a year label shows only where the year changes from the row
 * above. Each bean carries is_open and descViewLineCount, so its fold state survives recycling.
 * addList replaces the list and redraws everything, and setAvater must run before the first row is
 * bound for the avatar to load.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.bean.PingyuHistoryListBean;
import com.dalvira.ybxtteacher.util.HttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PingYuHistoryAdapter extends RecyclerView.Adapter<PingYuHistoryAdapter.PingYuHistoryHolder>{

    private List<PingyuHistoryListBean.DataBean> dataList;
    private Context mContext;

    /**
     * This is the path fragment appended to HttpUtils.HOST_API to load the avatar, which only the
     * first row shows.
     */
    private String avatar;

    public PingYuHistoryAdapter(Context context, List<PingyuHistoryListBean.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;

    }

    /**
     * Replaces the list reference rather than appending to it, then rebinds every visible row.
     */
    public void addList(List<PingyuHistoryListBean.DataBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public PingYuHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PingYuHistoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pingyu_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final PingYuHistoryHolder holder, int position) {
        final PingyuHistoryListBean.DataBean pingYuHistoryBean = dataList.get(position);

        // Rows are hidden with GONE here so that a recycled row which once held position 0 drops
        // the avatar and top lines.
        holder.item_icon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.item_top1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.item_top2.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the connector's space, so the last row keeps its height while the line
        // stops.
        holder.item_line_bottom.setVisibility(position == dataList.size() -1 ? View.INVISIBLE : View.VISIBLE);

        holder.item_content.setText(pingYuHistoryBean.getContent());

        holder.item_year.setText(getYear(pingYuHistoryBean.getCreated_at()));
        holder.item_date.setText(getDate(pingYuHistoryBean.getCreated_at()));

        if (position == 0){
            holder.item_year.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(HttpUtils.HOST_API + avatar)
                    .into(holder.item_icon);
        }else {
            // Years are compared as formatted strings, so rows with years A, A, B get a label that
            // is visible, invisible, visible. INVISIBLE keeps the label's width, so the dates stay
            // aligned.
            if (!TextUtils.equals(getYear(dataList.get(position).getCreated_at()),getYear(dataList.get(position-1).getCreated_at()))){
                holder.item_year.setVisibility(View.VISIBLE);
            }else {
                holder.item_year.setVisibility(View.INVISIBLE);
            }
        }

        holder.item_content.setText(pingYuHistoryBean.getContent());

        // getLineCount only means something after the TextView has been laid out with the full
        // text, so the measurement is deferred to the view's message queue.
        holder.item_content.post(new Runnable() {
            @Override
            public void run() {
                // The count is taken from the unfolded text, which is why the full content is set
                // just before. It is stored on the bean so the expand button can restore it later.
                pingYuHistoryBean.descViewLineCount = holder.item_content.getLineCount();
                boolean showMoreView = pingYuHistoryBean.descViewLineCount > 3 ? true : false;
                // An expanded bean keeps every line and shows the up arrow. Otherwise, text over
                // three lines is cut to three with a down arrow, and short text hides the button
                // while keeping its space.
                if (pingYuHistoryBean.is_open == true) {
                    holder.btn_open.setImageResource(R.drawable.btn_up);
                    holder.item_content.setLines(pingYuHistoryBean.descViewLineCount);
                    holder.btn_open.setVisibility(View.VISIBLE);
                } else if (showMoreView) {
                    holder.btn_open.setImageResource(R.drawable.btn_down);
                    holder.btn_open.setVisibility(View.VISIBLE);
                    pingYuHistoryBean.is_open = false;
                    if (pingYuHistoryBean.descViewLineCount > 3) {
                        holder.item_content.setLines(3);
                    } else {
                        holder.item_content.setLines(pingYuHistoryBean.descViewLineCount);
                    }
                } else {
                    holder.btn_open.setVisibility(View.INVISIBLE);
                }
            }
        });

        holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips is_open on the bean itself, so a row scrolled away and back is
                // rebound in the state the user left it.
                if (pingYuHistoryBean.is_open == true) {
                    holder.btn_open.setImageResource(R.drawable.btn_down);
                    pingYuHistoryBean.is_open = false;
                    holder.item_content.setLines(3);
                } else {
                    holder.btn_open.setImageResource(R.drawable.btn_up);
                    pingYuHistoryBean.is_open = true;
                    holder.item_content.setLines(pingYuHistoryBean.descViewLineCount);
                }
            }
        });

    }

    public void setAvater(String photo){
        this.avatar = photo;
    }

    @Override
    public int getItemCount() {
        return dataList != null && dataList.size() != 0 ? dataList.size() : 0;
    }


    /**
     * Parses a time in yyyy-MM-dd HH:mm:ss form and returns its four-digit year followed by 年. A
     * string that does not match the pattern prints a stack trace and returns "".
     */
    private String getYear(String time){
        String year = "";
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//要转换的时间格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy年");
        try {
            Date dt = df1.parse(time);
            year = df2.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * Parses the same way as getYear but yields a two-digit month and two-digit day joined by a
     * dot, or "" when parsing fails.
     */
    private String getDate(String time){
        String date = "";
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//要转换的时间格式
        SimpleDateFormat df2 = new SimpleDateFormat("MM.dd");
        try {
            Date dt = df1.parse(time);
            date = df2.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public class PingYuHistoryHolder extends RecyclerView.ViewHolder {


        private CircleImageView item_icon;
        private TextView item_year, item_date, item_content;
        private View item_line_bottom,item_top1,item_top2;
        //展开伸缩按钮
        private ImageView btn_open;

        public PingYuHistoryHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_year = itemView.findViewById(R.id.item_year);
            item_date = itemView.findViewById(R.id.item_date);
            item_line_bottom = itemView.findViewById(R.id.item_line_bottom);
            item_top1 = itemView.findViewById(R.id.item_top1);
            item_top2 = itemView.findViewById(R.id.item_top2);
            item_content = itemView.findViewById(R.id.item_content);
            btn_open = itemView.findViewById(R.id.btn_open);
        }
    }

}
