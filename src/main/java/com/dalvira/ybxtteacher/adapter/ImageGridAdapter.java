/*
 * Fills a grid of local pictures, loading each one's thumbnail (or the picture itself if it has
 * none) from a file path through the shared ImageLoader. Each cell has a check tag drawn from the
 * item's isSelected, visible only while setEditable(true) is in effect. Cells are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of local pictures whose check tags (from isSelected) are visible only when editable.
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held as given; getCount treats null as empty, but getItem and getView need a non-null list.
     */
    private List<ImageItem> mDataList;
    private DisplayImageOptions options;
    private boolean isEditable;

    /**
     * Takes effect only on cells drawn afterwards, so the grid has to be redrawn, for example with
     * notifyDataSetChanged, after changing it.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {

        this.mContext = context;
        this.mDataList = dataList;

        // MyTeacherApp has set up the image loader; its options fit these thumbnails.
        options = MyTeacherApp.getInstance().getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new cell is inflated only when there is no view to reuse; its two image views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_list, null);
            mHolder = new ViewHolder();
            mHolder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            mHolder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = mDataList.get(position);
        // The thumbnail is shown when the picture has one, else the picture itself.
        String path = Tools.isNotEmpty(item.thumbnailPath) ? item.thumbnailPath : item.sourcePath;
        if (Tools.isNotEmpty(path)) {
            ImageLoader.getInstance().displayImage("file://" + path, mHolder.imageIv, options);
        }

        // Both branches set the drawable and the visibility, so a reused cell never keeps the
        // previous item's tag state.
        if (item.isSelected) {
            mHolder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tag_selected));
        } else {
            mHolder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tag_unselected));
        }
        if (isEditable) {
            mHolder.selectedIv.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectedIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a cell's two image views so that a reused cell skips findViewById.
     */
    static class ViewHolder {
        private ImageView imageIv;
        private ImageView selectedIv;
    }

}
