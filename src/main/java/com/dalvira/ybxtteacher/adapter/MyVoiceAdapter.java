/*
 * Shows the user's dubbed voice works (LeHotDynamicItem) with a cover, a title, an upload date and
 * play and like counts, plus a checkbox per row in edit mode. Selection state lives in each item's
 * isChecked. setSelectMode and removeSelection set it in bulk, a tap on a row's top area toggles
 * it for one row, and every bind copies it back onto the checkbox. Row views are cached per
 * position in cvArray and never taken from convertView, so each position keeps one view for the
 * adapter's lifetime. Covers load through the shared Universal Image Loader singleton, configured
 * in the constructor.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.enums.MediaState;
import com.dalvira.ybxtteacher.enums.SelectionMode;
import com.dalvira.ybxtteacher.model.LeHotDynamicItem;
import com.dalvira.ybxtteacher.util.FileUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("InflateParams") 
public class MyVoiceAdapter extends BaseAdapter implements View.OnClickListener{
	private MediaState mMediaState = MediaState.NotDownload;
	private FileUtils fileutils;
	private String video_url;
	private String mp3_url;
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<LeHotDynamicItem> mList;
	private DisplayImageOptions options;
	/**
	 * Maps a position to the view built for it; entries are only ever added.
	 */
	private SparseArray<View> cvArray = new SparseArray<View>();
	private boolean isEditor = false;
	public SelectionMode SelectMode = SelectionMode.NONE;/* 刚进来时状态 */

	public MyVoiceAdapter(BaseActivity ctx, ArrayList<LeHotDynamicItem> mylevoice_mp3,String pic_name)
	{
		mContext = ctx;
		mList = mylevoice_mp3;
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_img_listitem).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).writeDebugLogs().build();
		// Configures the shared loader singleton before getView calls displayImage on it.
		ImageLoader.getInstance().init(config);
		fileutils = new FileUtils();
	}

	public void remove(LeHotDynamicItem object) 
	{
		mList.remove(object);
		this.notifyDataSetChanged();
	}

	public void setEditor(boolean iseditor) {
		this.isEditor = iseditor;
	}
	
	public void setSelectMode(SelectionMode sm) {
		SelectMode = sm;
		// Only SELECT_ALL and DESELECT_ALL rewrite the flags, and nothing is refreshed here; the
		// caller calls notifyDataSetChanged so getView can copy the new flags onto the checkboxes.
		if (mList != null && !mList.isEmpty()) {
			if (SelectMode == SelectionMode.SELECT_ALL) {
				for (LeHotDynamicItem r : mList) {
					r.isChecked = true;
				}
			} else if (SelectMode == SelectionMode.DESELECT_ALL) {
				for (LeHotDynamicItem r : mList) {
					r.isChecked = false;
				}
			}
		}
	}

	/**
	 * 将所有项取消选中并刷新列表
	 */
	public void removeSelection() {
		for (LeHotDynamicItem r : mList) {
			r.isChecked = false;
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<LeHotDynamicItem> getList() {
		return mList;
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of an exception.
		return position >= getCount() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final LeHotDynamicItem item = mList.get(position);
		ViewHolder holder;
		View cv = null;
		// 每个位置缓存自己的视图，不复用 convertView
		cv = cvArray.get(position);
		if (cv == null) {
			holder = new ViewHolder();
			cv = mInflater.inflate(R.layout.myvoice_item_layout, null);
			holder.shareImg = (ImageView) cv.findViewById(R.id.shareimg);
			holder.title = (TextView) cv.findViewById(R.id.titname);
			holder.uploadtime = (TextView) cv.findViewById(R.id.uploadtime);
			holder.radiobtn = (CheckBox) cv.findViewById(R.id.radiobtn);
			holder.top_v = (RelativeLayout) cv.findViewById(R.id.top_v);
			holder.playtimes = (TextView) cv.findViewById(R.id.playtimes);
			holder.liketimes = (TextView) cv.findViewById(R.id.liketimes);
			cv.setTag(holder);
			cvArray.put(position, cv);
		} else {
			holder = (ViewHolder) cv.getTag();
		}
		
		// Edit mode hides the upload time to make room for the checkbox and lets the title run to
		// 10 ems before an ellipsis cuts it; normal mode limits it to 5 ems.
		if (isEditor) {
			holder.radiobtn.setVisibility(View.VISIBLE);
			holder.uploadtime.setVisibility(View.GONE);
			holder.title.setMaxEms(10);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			holder.radiobtn.setVisibility(View.GONE);
			holder.uploadtime.setVisibility(View.VISIBLE);
			holder.title.setMaxEms(5);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// The tag carries the position into the click handler, which reads it back from the
		// clicked view.
		holder.top_v.setTag(position);
		final ViewHolder clickHolder = holder;
		holder.top_v.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int pos = (Integer) v.getTag();
				// Outside edit mode a tap does nothing; inside it the box flips and the new state
				// goes into the model that getList returns.
				if (isEditor) {
					clickHolder.radiobtn.setChecked(!clickHolder.radiobtn
							.isChecked());
					mList.get(pos).isChecked = clickHolder.radiobtn
							.isChecked();
				}
			}
		});
		// Copying from the model on every bind makes bulk changes from setSelectMode and
		// removeSelection show after a refresh.
		holder.radiobtn.setChecked(mList.get(position).isChecked);
		
		if (Tools.isNotEmpty(item))
		{
			// Shows only the text before the first space of the update time; the counts below are
			// turned into strings by concatenation, so setText does not take them as resource ids.
			holder.uploadtime.setText(item.updated_at.split(" ")[0]);
			holder.title.setText(item.dub_name);
			holder.playtimes.setText(item.play_count+"");
			holder.liketimes.setText(item.like+"");
			ImageLoader.getInstance().displayImage(item.dub_cover, holder.shareImg, options);
		}

		return cv;
	}

	private static class ViewHolder
	{
		private CheckBox radiobtn;
		private ImageView shareImg;
		private TextView title;
		private RelativeLayout top_v;
		
		private TextView uploadtime;
		private TextView playtimes;
		private TextView liketimes;
	}

	@Override
	public void onClick(View v) {
	}
}
