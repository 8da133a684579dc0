/*
 * Lists LeHotDynamicItem stories with a cover image, a title, a preview button and a checkbox that
 * allows one selection at a time. The selection lives in the public selected_position field rather
 * than in the items. Ticking a checkbox stores its position and unticking stores -1, then
 * notifyDataSetChanged rebinds every row so only the stored row shows ticked. Preview taps are
 * forwarded to an OnPreviewClickListener with the item's id and av. A null list makes the adapter
 * report no rows.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.LeHotDynamicItem;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 我的故事 Adapter
 * 
 */
public class MyStoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private ArrayList<LeHotDynamicItem> mMyStoryItemList;
    private final SparseArray<View> mSpArray;
    private OnMyStoryCheckedListener onMyStoryCheckedListener;
    private OnPreviewClickListener onPreviewClickListener;

    public void setOnMyStoryCheckedListener(
            OnMyStoryCheckedListener onMyStoryCheckedListener) {
        this.onMyStoryCheckedListener = onMyStoryCheckedListener;
    }

    public void setOnPreviewClickListener(
            OnPreviewClickListener onPreviewClickListener) {
        this.onPreviewClickListener = onPreviewClickListener;
    }

    public MyStoryAdapter(Context ctx, ArrayList<LeHotDynamicItem> mylist) {
        this.mContext = ctx;
        this.mMyStoryItemList = mylist;
        this.mInflater = LayoutInflater.from(mContext);
        this.mSpArray = new SparseArray<View>();
    }

    /**
     * Swaps the list without refreshing, so the caller must call notifyDataSetChanged;
     * selected_position is kept as it was.
     */
    public void setData(ArrayList<LeHotDynamicItem> list) {
        this.mMyStoryItemList = list;
    }

    /**
     * Removes by equals and refreshes at once.
     */
    public void remove(LeHotDynamicItem object) {
        mMyStoryItemList.remove(object);
        notifyDataSetChanged();
    }

    public ArrayList<LeHotDynamicItem> getList() {
        return mMyStoryItemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return mMyStoryItemList != null ? mMyStoryItemList.size() : 0;
    }

    @Override
    public LeHotDynamicItem getItem(int position) {
        return mMyStoryItemList != null ? mMyStoryItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mMyStoryItemList != null ? position : 0;
    }

    /**
     * Index of the single ticked row, or -1 for none; public so the owning screen can read which
     * story was picked.
     */
    public int selected_position = -1;// 默认未选中任何项
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        final LeHotDynamicItem my_story_item = mMyStoryItemList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_story_for_habit_item,
                    null);

            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.my_story_title = (TextView) convertView
                    .findViewById(R.id.my_story_title);
            holder.my_story_preview = (TextView) convertView
                    .findViewById(R.id.my_story_preview);

            holder.selectCb = (CheckBox) convertView
                    .findViewById(R.id.select_cb);
            holder.rela_parent = (RelativeLayout) convertView
                    .findViewById(R.id.rela_parent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.my_story_title.setText(my_story_item.dub_name);

        if (Tools.isNotEmpty(my_story_item.dub_cover)) {
            // 完整地址直接加载，否则拼接资源服务器地址
            if (my_story_item.dub_cover.contains("api.host.example")){
                Picasso.with(mContext).load(my_story_item.dub_cover).into(holder.img);
            }else{
                Picasso.with(mContext).load(HttpUtils.HOST_RESOURCE + my_story_item.dub_cover).into(holder.img);
            }
        }

        final ViewHolder clickHolder = holder;
        // Replaced on each bind so the callback receives the item now shown; nothing happens when
        // no preview listener is set.
        holder.my_story_preview.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onPreviewClickListener != null) {
                    onPreviewClickListener.onPreviewClick(
                            clickHolder.my_story_preview, my_story_item.id,
                            my_story_item.av);
                }
            }
        });
        // Example: with row 2 ticked, tapping row 5's box sets selected_position to 5, and the
        // refresh then rebinds row 2 unticked.
        if (selected_position == position) {
            holder.selectCb.setChecked(true);
        } else {
            holder.selectCb.setChecked(false);
        }

        // By the time onClick runs the CheckBox has already toggled, so isChecked reports the new
        // state; unticking the selected row clears the selection entirely.
        holder.selectCb.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果该项被选中
                if (((CheckBox) view).isChecked()) {
                    selected_position = position;
                } else {
                    // 复选框没被选中
                    selected_position = -1;
                }
                // 通知适配器数据改变
                notifyDataSetChanged();
            } // end onClick
        });
        holder.selectCb.setChecked(position == selected_position);
        return convertView;
    }

    /**
     * Built once per inflated row and kept in the view's tag so rebinding skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView img;
        TextView my_story_title;
        View slayout;
        TextView my_story_preview;
        CheckBox selectCb;
        private RelativeLayout rela_parent;
    }
}
