/*
 * Renders a list of story entries, each with a stretched cover, a corner badge chosen from
 * corner_icon, a title, a follower count and a length converted by Tools.secToTime. The
 * constructor sets up shared display options and initialises the ImageLoader singleton. getView
 * loads covers through that singleton and reuses row views through a ViewHolder stored as the tag.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PrivateStoryAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private ArrayList<CarlaClassicVo> mList;
    private LayoutInflater mlInflater;
    private DisplayImageOptions options;

    public PrivateStoryAdapter(BaseActivity context,
                               ArrayList<CarlaClassicVo> mList) {
        this.mContext = context;
        this.mList = mList;
        mlInflater = LayoutInflater.from(mContext);
        // These match the channel grid's options: a fallback image on failure, a memory cache and
        // RGB_565 decoding.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_img_listitem).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext).writeDebugLogs().build();
        // init must run before displayImage in getView can load covers.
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
        CarlaClassicVo listVO = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mlInflater.inflate(R.layout.privatestaory_item, null);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.screenshot);
            holder.tagicon = (ImageView) convertView.findViewById(R.id.tagicon);
            holder.itemName = (TextView) convertView.findViewById(R.id.title);
            holder.playtimes = (TextView) convertView.findViewById(R.id.playtimes);
            holder.length = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // FIT_XY stretches the cover to fill the view exactly, ignoring its aspect ratio.
        holder.itemImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(listVO.cover, holder.itemImg, options);
        // The badge depends on exact, case-sensitive matches: "normal" hides it, "NEW" shows the
        // new badge, and "hot" keeps the badge view visible with no background.
        if (listVO.corner_icon.equals("normal")) {
            holder.tagicon.setVisibility(View.GONE);
        } else if (listVO.corner_icon.equals("NEW")) {
            holder.tagicon.setVisibility(View.VISIBLE);
            holder.tagicon.setBackgroundResource(R.drawable.new_corner);
        } else if (listVO.corner_icon.equals("hot")) {
            holder.tagicon.setVisibility(View.VISIBLE);
            // A view that last showed a NEW item must not keep its badge.
            holder.tagicon.setBackgroundResource(0);
        }
        holder.itemName.setText(listVO.name);
        // Prefixing "" turns followers into text, so setText does not treat a number as a resource
        // id. The count is shown in the play-count field.
        holder.playtimes.setText("" + listVO.followers);
        // The length goes through Tools.secToTime, and its result is shown as the running time.
        holder.length.setText(Tools.secToTime(listVO.length));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView itemImg;
        private ImageView tagicon;
        private TextView itemName;
        private TextView playtimes;
        private TextView length;
    }
}
