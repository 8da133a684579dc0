/*
 * Shows PhotoItem thumbnails in a grid using Universal Image Loader, with a selected or unselected
 * tag over each image. The tag's state comes from each item's isChecked flag. Its visibility comes
 * from the adapter-wide edit mode set through setEditable. removeSelection and remove change the
 * shared list or its items, then refresh the grid.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.PhotoItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ImageGridAdapter2 extends BaseAdapter {

    private Context mContext;

    private List<PhotoItem> mDataList;
    private DisplayImageOptions options;
    private boolean isEditable;

    /**
     * Takes effect on the next bind. No notify happens here, so callers refresh the adapter
     * themselves.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Clears every item's flag, then redraws. A null list throws here.
     */
    public void removeSelection(){
        for (PhotoItem item : mDataList){
            item.isChecked =false;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item from the very list passed to the constructor, so the caller's list changes
     * too.
     */
    public void remove(PhotoItem object){
        mDataList.remove(object);
        notifyDataSetChanged();
    }


    public ImageGridAdapter2(Context context, List<PhotoItem> dataList) {

        this.mContext = context;
        this.mDataList = dataList;

        // Images that fail to load show default_img_listitem. Loaded images are cached in memory
        // and decoded as RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_img_listitem)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder
                (mContext)
                .writeDebugLogs()
                .build();

        // ImageLoader is a singleton. It is initialized from each new adapter's constructor with a
        // configuration that writes debug logs.
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public int getCount() {
        return mDataList==null?0:mDataList.size();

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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_list, null);
            mHolder = new ViewHolder();
            mHolder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            mHolder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        PhotoItem item = mDataList.get(position);
        // Only items with a url start a load; for other items the image view is not updated here.
        if (Tools.isNotEmpty(item.url)){
            ImageLoader.getInstance().displayImage(item.url, mHolder.imageIv, options);
        }

        // Both branches set a drawable, so a recycled cell never keeps the previous item's tag
        // state.
        if (item.isChecked) {
            mHolder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tag_selected));

        } else {
            mHolder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tag_unselected));

        }
        // Outside edit mode the tag is GONE, so it takes no space in the cell.
        if (isEditable) {
            mHolder.selectedIv.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectedIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView imageIv;
        private ImageView selectedIv;


    }


}
