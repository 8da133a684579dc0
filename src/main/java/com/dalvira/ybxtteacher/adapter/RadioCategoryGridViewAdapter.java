/*
 * Feeds a grid with RadioCategoryItem entries, each shown as a cell with a Picasso-loaded cover
 * and a name, and turns a tapped entry into a CategoryItem passed to another screen. Cells are
 * recycled through a ViewHolder kept in the view's tag. The flag set by setAddHabitMode chooses
 * what a tap opens: in add mode, ExpandListActivity is launched for a result, which needs the
 * context to be an Activity; otherwise ChoiceActivity is started normally.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.ChoiceActivity;
import com.dalvira.ybxtteacher.activity.ExpandListActivity;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.RadioCategoryItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioCategoryGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * May be null; getCount and getItem allow for that, while getView assumes a list because it is
	 * only called when the count is above zero.
	 */
	private final List<RadioCategoryItem> mRadioCategoryItemList;
	private boolean bAddHabitMode; // 用户添加新habit的模式

	public boolean isAddHabitMode() {
		return bAddHabitMode;
	}

	public void setAddHabitMode(boolean bAddHabitMode) {
		this.bAddHabitMode = bAddHabitMode;
	}

	public RadioCategoryGridViewAdapter(Context ctx,
			List<RadioCategoryItem> list) {
		this.mContext = ctx;
		this.mRadioCategoryItemList = list;
	}

	@Override
	public int getCount() {
		return mRadioCategoryItemList != null ? mRadioCategoryItemList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mRadioCategoryItemList != null ? mRadioCategoryItemList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RadioCategoryItem rci = mRadioCategoryItemList.get(position);
		ViewHolder holder;
		// The holder is built only for a newly inflated cell; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_text, parent, false);
			holder = new ViewHolder();

			holder.root_view = convertView.findViewById(R.id.root_view);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.imgCover = (ImageView) convertView.findViewById(R.id.cover);
			holder.circleImg = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover is loaded only when the icon is non-empty; otherwise a reused cell is cleared.
		if(Tools.isNotEmpty(rci.icon)) {
			Picasso.with(mContext).load(rci.icon).into(holder.imgCover);
		} else {
			// Cancelling first keeps a slower load started for an earlier item from landing in
			// this recycled cell after it has been cleared.
			Picasso.with(mContext).cancelRequest(holder.imgCover);
			holder.imgCover.setImageDrawable(null);
		}

		holder.title.setText(rci.name);
		// The mode is read at click time: in add-habit mode a cell opens ExpandListActivity for its
		// "selectdata" result, otherwise ChoiceActivity.
		holder.root_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bAddHabitMode) {
					CategoryItem categoryItem = convert2CI(rci);
					// Request code 1 identifies the ExpandListActivity result in the host's
					// onActivityResult; the cast below fails unless mContext is an Activity.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, ExpandListActivity.class);
					bundle.putSerializable("categoryitem", categoryItem);
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent, 1);
					return;
				}
				CategoryItem categoryItem = convert2CI(rci);
				// Outside add mode, a category with this exact name opens nothing; name must be
				// non-null or equals throws.
				if (!categoryItem.name.equals("经典绘本")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, ChoiceActivity.class);
					bundle.putSerializable("categoryitem", categoryItem);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				return;
			}
		});
		return convertView;
	}

	/**
	 * Copies each field into a new CategoryItem; the boolean enabled becomes the integer 1 or 0.
	 */
	private CategoryItem convert2CI(RadioCategoryItem rci) {
		CategoryItem ci = new CategoryItem();
		ci.id = rci.id;
		ci.name = rci.name;
		ci.code = rci.code;
		if(rci.enabled) {
			ci.enabled = 1;
		} else {
			ci.enabled = 0;
		}
		ci.sort = rci.sort;
		ci.created_at = rci.created_at;
		ci.updated_at = rci.updated_at;
		ci.deleted_at = rci.deleted_at;
		ci.icon = rci.icon;
		ci.catalog = rci.catalog;
		ci.home_page = rci.home_page;
		return ci;
	}

	/**
	 * Keeps the cell's child views, found once at inflation, so recycled cells skip the lookups.
	 */
	private class ViewHolder {
		private View root_view;
		private ImageView imgCover, circleImg;
		private TextView title;
	}
}
