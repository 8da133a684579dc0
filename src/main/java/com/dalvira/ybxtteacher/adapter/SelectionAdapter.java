/*
 * List adapter showing CartoonVo entries with a cover, name, episode total and follower count.
 * Rows are recycled through the convertView argument with a ViewHolder. Covers load through
 * Universal Image Loader's singleton using the options built in the constructor, which also
 * initializes that singleton with a debug-logging configuration before any row is bound.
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
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SelectionAdapter extends BaseAdapter {
	private final BaseActivity mContext;
	private final ArrayList<CartoonVo> mList;
	private final LayoutInflater mlInflater;
	private final DisplayImageOptions options;

	public SelectionAdapter(BaseActivity context, ArrayList<CartoonVo> list) {
		mContext = context;
		mList = list;
		mlInflater = LayoutInflater.from(mContext);
		// Images are cached in memory in RGB_565, at 2 bytes per pixel; failed loads show
		// default_img_listitem.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_img_listitem)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup group) {
		CartoonVo listVO = mList.get(pos);
		ViewHolder viewHolder;
		// A new row and holder are made only when there is no recycled view; otherwise the holder
		// stored in the view's tag is reused.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mlInflater.inflate(R.layout.choice_item, null);

			viewHolder.itemImg = (ImageView) view
					.findViewById(R.id.screenshot);
			viewHolder.tagicon = (ImageView) view.findViewById(R.id.tagicon);
			viewHolder.itemName = (TextView) view.findViewById(R.id.title);
			viewHolder.Views = (TextView) view.findViewById(R.id.views);
			viewHolder.updatestates = (TextView) view
					.findViewById(R.id.episode);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Center crop fills the thumbnail area, trimming whichever side overflows.
		viewHolder.itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(listVO.cover,
				viewHolder.itemImg, options);
		if (listVO.corner_icon.equals("hot")) {
		}
		viewHolder.itemName.setText(listVO.name);
		// The total is wrapped in the episode-count label, and followers is turned into text by
		// string concatenation.
		viewHolder.updatestates.setText("共" + listVO.total + "集");
		viewHolder.Views.setText("" + listVO.followers + "");
		return view;
	}

	private static class ViewHolder {
		private TextView itemName;
		private TextView Views;
		private TextView updatestates;
		private ImageView itemImg;
		private ImageView tagicon;
	}
}
