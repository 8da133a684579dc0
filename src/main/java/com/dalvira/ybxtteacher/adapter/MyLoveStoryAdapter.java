/*
 * Feeds a list with rows for StudentDeviceModel entries, each showing an avatar loaded through the
 * Universal Image Loader singleton, a display name and a device id line. The caller owns the list.
 * The adapter reads it on every bind and writes check state back into each model's isChecked, so
 * select-all, deselect and per-row taps all meet in that one flag. Edit mode (setEditor) shows the
 * checkbox and lets a tap on the whole row toggle it. Publish-photo mode adds a highlighted row
 * chosen through setHighLightPosition. setSelectMode, setEditor and setPublishPhoto do not
 * refresh, so callers call notifyDataSetChanged after them.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.enums.SelectionMode;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 学生设备列表 Adapter
 * 
 */
@SuppressLint("InflateParams") 
public class MyLoveStoryAdapter extends BaseAdapter {

	private boolean isEditor = false;
	private DisplayImageOptions options;
	private boolean isPublishPhoto = false;
	/**
	 * -1 means no row is highlighted; any negative value fails the check in getView.
	 */
	private int highLightPosition = -1;
	/**
	 * Row container last bound at the highlighted position, handed out by getSelectView; it stays
	 * null until such a row is bound in publish-photo mode.
	 */
	private View mSelView;

	public boolean isPublishPhoto() {
		return isPublishPhoto;
	}

	public void setPublishPhoto(boolean isPublishPhoto) {
		this.isPublishPhoto = isPublishPhoto;
	}

	public int getHighLightPosition() {
		return highLightPosition;
	}

	public void setHighLightPosition(int highLightPosition) {
		this.highLightPosition = highLightPosition;
		this.notifyDataSetChanged();
	}

	private Activity mContext;

	private ArrayList<StudentDeviceModel> mList;

	private LayoutInflater mInflater;
	public SelectionMode SelectMode = SelectionMode.NONE;/* 刚进来时状态 */

	public MyLoveStoryAdapter(Activity context,
			ArrayList<StudentDeviceModel> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
		// Failed loads fall back to the default list image; RGB_565 uses two bytes per pixel
		// instead of four, at the cost of alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_img_listitem)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Configures the shared loader singleton before any getView call uses it through
		// displayImage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public void setSelectMode(SelectionMode sm) {
		SelectMode = sm;
		// Only SELECT_ALL and DESELECT_ALL touch the flags; other modes just record the mode.
		// Nothing is refreshed here, so visible checkboxes change only after the caller triggers a
		// rebind, where getView copies isChecked onto each checkbox.
		if (mList != null && !mList.isEmpty()) {
			if (SelectMode == SelectionMode.SELECT_ALL) {
				for (StudentDeviceModel r : mList) {
					r.isChecked = true;
				}
			} else if (SelectMode == SelectionMode.DESELECT_ALL) {
				for (StudentDeviceModel r : mList) {
					r.isChecked = false;
				}
			}
		}
	}

	public void remove(StudentDeviceModel object) {
		mList.remove(object);
		notifyDataSetChanged();
	}

	public ArrayList<StudentDeviceModel> getList() {
		return mList;
	}

	/**
	 * 将所有项取消选中并刷新列表
	 */
	public void removeSelection() {
		for (StudentDeviceModel r : mList) {
			r.isChecked = false;
		}
		notifyDataSetChanged();
	}

	public void setEditor(boolean iseditor) {
		this.isEditor = iseditor;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getSelectView() {
		return mSelView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StudentDeviceModel leMyLoveStory = mList.get(position);
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mylovestory, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.tv_deviceid = (TextView) convertView
					.findViewById(R.id.tv_deviceid);
			holder.tv_devicename = (TextView) convertView
					.findViewById(R.id.tv_devicename);
			holder.radiobtn = (CheckBox) convertView
					.findViewById(R.id.radiobtn);
			holder.rela_parent = (LinearLayout) convertView
					.findViewById(R.id.rela_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
		if (isPublishPhoto) {
			// Every other row is reset to white because a recycled row would otherwise keep the
			// highlight colour of the position it showed before; outside publish-photo mode the
			// background is left untouched.
			if (highLightPosition >= 0 && highLightPosition == position) {
				holder.rela_parent.setBackgroundColor(0xfffcf5da);
				mSelView = holder.rela_parent;
			} else {
				holder.rela_parent.setBackgroundColor(0xffffffff);
			}
		}

		if (Tools.isNotEmpty(leMyLoveStory) && Tools.isNotEmpty(leMyLoveStory.machine)
				&& Tools.isNotEmpty(leMyLoveStory.machine.avatar)){
            ImageLoader.getInstance().displayImage(leMyLoveStory.machine.avatar, holder.cover, options);
        } else {
            // A recycled ImageView may still have a load pending for its previous row; cancelling
            // it stops that image from landing over the default picture set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.cover);
            holder.cover.setImageResource(R.drawable.default_img_listitem);
        }

		// Prefers the nickname and falls back to the device's own name.
		holder.tv_devicename.setText(Tools.isNotEmpty(leMyLoveStory.nick_name) ? leMyLoveStory.nick_name : leMyLoveStory.machine.name);
		holder.tv_deviceid.setText("设备号: "+leMyLoveStory.machine_id);

		final ViewHolder clickHolder = holder;

		if (isEditor) {
			holder.radiobtn.setVisibility(View.VISIBLE);
		} else {
			holder.radiobtn.setVisibility(View.GONE);
		}
		if (isEditor) {
			// The listener is replaced on each bind so its captured position matches the row now
			// shown; a tap flips the checkbox and copies the new state into the model, which is
			// what getList callers read.
			holder.rela_parent.setClickable(true);
			holder.rela_parent.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickHolder.radiobtn.setChecked(!clickHolder.radiobtn
							.isChecked());
					mList.get(position).isChecked = clickHolder.radiobtn
							.isChecked();
				}
			});
		} else {
			// An unclickable row ignores taps, so a listener left from an earlier edit-mode bind
			// does not fire.
			holder.rela_parent.setClickable(false);
		}

		// Set from the model on every bind so a recycled row never shows the check state of the
		// row it displayed before.
		holder.radiobtn.setChecked(mList.get(position).isChecked);

		return convertView;
	}

	private static class ViewHolder {
		// 单选按钮
		private CheckBox radiobtn;
		private ImageView cover;
		private TextView tv_deviceid,tv_devicename;
		private LinearLayout rela_parent;
	}

}
