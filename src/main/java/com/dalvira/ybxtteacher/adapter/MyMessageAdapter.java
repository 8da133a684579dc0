/*
 * Binds LeSysMessage entries to list rows showing a bold title, an unread dot, the date part of
 * the update time and the content. In edit mode each row shows a checkbox instead of the arrow
 * image. The checkbox writes straight into the message's selected flag, so the model holds the
 * selection that batch actions read. setSelectAll marks every message and forces edit mode.
 * setData and setEditor do not refresh, so the caller calls notifyDataSetChanged afterwards.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.LeSysMessage;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.ArrayList;

/**
 * 我的消息列表 Adapter
 * 
 */
@SuppressLint("InflateParams")
public class MyMessageAdapter extends BaseAdapter {

	private boolean isEditor = false;
	/**
	 * When true, every item is marked selected in the model, and every row bound afterwards on screen.
	 */
	private boolean isSelectAll = false;
	private BaseActivity mContext;
	private ArrayList<LeSysMessage> mList;
	private LayoutInflater mInflater;

	public MyMessageAdapter(BaseActivity context, ArrayList<LeSysMessage> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<LeSysMessage> list) {
		this.mList = list;
	}

	public void setEditor(boolean iseditor) {
		this.isEditor = iseditor;
	}

	/**
	 * Passing false clears only this flag: messages already marked stay selected until unchecked
	 * one by one. Either way edit mode is switched on.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		// The batch action reads the model, so rows never bound are marked too.
		if (isSelectAll) {
			for (LeSysMessage message : mList) {
				message.selected = true;
			}
		}
		this.isEditor = true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public boolean isEditor() {
		return isEditor;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LeSysMessage item = mList.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.messageitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.newsicon = (ImageView) convertView
					.findViewById(R.id.newsicon);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.tosimg = (ImageView) convertView.findViewById(R.id.tosimg);
			holder.radiobtn = (CheckBox) convertView
					.findViewById(R.id.radiobtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.title);
		// Fake bold thickens the drawn strokes without needing a bold typeface; it is applied on
		// every bind because the paint belongs to the possibly recycled TextView.
		TextPaint tp = holder.title.getPaint();
		tp.setFakeBoldText(true);
		if (item.read) {
			holder.newsicon.setVisibility(View.GONE);
		} else {
			holder.newsicon.setVisibility(View.VISIBLE);
		}

		if (Tools.isNotEmpty(item.updated_at)) {
			// 只显示年月日
			String[] timeArr = item.updated_at.split(" ");
			if (timeArr != null) {
				holder.time.setText(timeArr[0]);
			} else {
				holder.time.setText(item.updated_at);
			}
		} else {
			holder.time.setText(item.updated_at);
		}
		holder.message.setText(item.content);
		// The listener must be replaced before the setChecked calls below: setChecked fires it,
		// and a listener left from the message this view showed before would write into that other
		// message.
		holder.radiobtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						item.selected = isChecked;
					}
				});

		if (isEditor) {
			holder.tosimg.setVisibility(View.GONE);
			holder.radiobtn.setVisibility(View.VISIBLE);
		} else {
			holder.tosimg.setVisibility(View.VISIBLE);
			holder.radiobtn.setVisibility(View.GONE);
		}

		// 全选
		if (isSelectAll) {
			item.selected = true;
			holder.radiobtn.setChecked(true);
		} else {
			// Without select-all the checkbox mirrors the stored flag, so a recycled row shows its
			// own message's selection.
			holder.radiobtn.setChecked(item.selected);
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView newsicon;
		private TextView title;
		private TextView time;
		private TextView message;
		private ImageView tosimg;
		private CheckBox radiobtn;
	}

}
