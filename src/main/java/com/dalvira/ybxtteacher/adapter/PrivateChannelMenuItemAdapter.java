/*
 * Fills a grid of private channel albums, each cell showing a rounded cover image, the album name
 * and its tags. The constructor builds display options shared by every cell and initialises the
 * Universal Image Loader singleton. getView then uses that singleton to load each album_cover URL
 * into the cell's image view. Cells are reused through a ViewHolder kept as the view's tag.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.LePrivateChannelItem;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PrivateChannelMenuItemAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private ArrayList<LePrivateChannelItem> mList;
    private LayoutInflater mInflter;
    DisplayImageOptions options;

    public PrivateChannelMenuItemAdapter(BaseActivity context,
                                         ArrayList<LePrivateChannelItem> list) {
        mContext = context;
        mList = list;
        mInflter = LayoutInflater.from(mContext);
        // Failed loads show the default list image. Covers are cached in memory and decoded as
        // RGB_565, which takes two bytes per pixel instead of four and gives up alpha.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_img_listitem).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext).writeDebugLogs().build();
        // Initialises the app-wide ImageLoader instance, which displayImage in getView needs
        // before it can load anything.
        ImageLoader.getInstance().init(configuration);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LePrivateChannelItem itemVo = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root's layout parameters, and the class-level
            // SuppressLint silences the warning for this call.
            convertView = mInflter.inflate(R.layout.girdviewitem, null);
            holder.itemImg = (RoundImageView) convertView
                    .findViewById(R.id.imageView);
            holder.itemName = (TextView) convertView.findViewById(R.id.textView);
            holder.tagtext = (TextView) convertView.findViewById(R.id.tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemName.setText(itemVo.album_name);
        holder.tagtext.setText(itemVo.tags);
        // The loader replaces whatever the recycled image view showed with the cover for this
        // position, or with the failure image.
        ImageLoader.getInstance().displayImage(itemVo.album_cover, holder.itemImg, options);
        return convertView;
    }

    private static class ViewHolder {
        private RoundImageView itemImg;
        private TextView itemName;
        private TextView tagtext;

    }
}
