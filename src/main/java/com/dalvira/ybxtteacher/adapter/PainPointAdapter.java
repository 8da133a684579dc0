/*
 * Binds pain point items to rows with an image, name, short description, participant count and a
 * selection checkbox. getView reuses rows through a ViewHolder. It writes checkbox changes back
 * into the item's selected flag and reports them to an optional OnPainPointSelectListener. Tapping
 * the touch area opens PainPointDiscussionActivity for a result, passing the item's fields and the
 * selected-id list; tapping the select area clicks the checkbox.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.PainPointDiscussionActivity;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PainPointAdapter extends BaseAdapter {

	private final SparseArray<View> mSpArray;
	private final LayoutInflater mInflater;
	private final ArrayList<PainPointItem> mPainPointItemList;
	/**
	 * Sent to the discussion screen. setSelectedList replaces the reference, and the Bundle is
	 * filled at tap time, so the list is sent with whatever it holds when the row is tapped.
	 */
	private ArrayList<Integer> mSelectedList;
	private final Context mContext;
	private OnPainPointSelectListener mOnPainPointSelectListener;

	public PainPointAdapter(Context ctx, ArrayList<PainPointItem> list) {
		mContext = ctx;
		mPainPointItemList = list;
		mInflater = LayoutInflater.from(mContext);
		mSpArray = new SparseArray<View>();
		mSelectedList = new ArrayList<Integer>();
	}

	public void setSelectedList(ArrayList<Integer> list) {
		mSelectedList = list;
	}

	public void setPainPointSelectListener(OnPainPointSelectListener listener) {
		mOnPainPointSelectListener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem then returns null and getItemId returns 0.
		return mPainPointItemList != null ? mPainPointItemList.size() : 0;
	}

	@Override
	public PainPointItem getItem(int position) {
		return mPainPointItemList != null ? mPainPointItemList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return mPainPointItemList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PainPointItem ppi = mPainPointItemList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.painpoint_item_layout,
					null);
			holder.touchAreaLayout = (RelativeLayout) convertView
					.findViewById(R.id.touch_area_layout);
			holder.backgroundImg = (ImageView) convertView
					.findViewById(R.id.painpoint_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.descriptionTv = (TextView) convertView
					.findViewById(R.id.desc_tv);
			holder.timeLengthTv = (TextView) convertView
					.findViewById(R.id.timelength_tv);
			holder.numberTv = (TextView) convertView
					.findViewById(R.id.participate_number_tv);
			holder.selectCb = (CheckBox) convertView
					.findViewById(R.id.select_cb);
			holder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.select_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.descriptionTv.setText(ppi.desc_short);
		holder.nameTv.setText(ppi.name);
		holder.numberTv.setText("已有" + ppi.user_number + "人参加");
		// Picasso loads the image only when a URL is present.
		if (Tools.isNotEmpty(ppi.img)) {
			Picasso.with(mContext).load(ppi.img).into(holder.backgroundImg);
		} else {
			// Cancelling drops any load still pending for this reused ImageView, so an earlier
			// item's image cannot arrive after the row is cleared.
			Picasso.with(mContext).cancelRequest(holder.backgroundImg);
			holder.backgroundImg.setImageDrawable(null);
		}

		// The listener is set before setChecked so that a state change made while binding is
		// written to this row's item and reported for ppi.id, not for the item the row showed
		// before.
		holder.selectCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mOnPainPointSelectListener != null) {
							mOnPainPointSelectListener.onPainPointSelect(
									ppi.id, isChecked);
						}

						ppi.selected = isChecked;
					}
				});
		// setChecked fires the listener only when the state actually changes; the listener then
		// reports ppi.id and stores the same value back into ppi.selected.
		holder.selectCb.setChecked(ppi.selected);

		holder.touchAreaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PainPointDiscussionActivity.class);
				intent.putExtra("name", ppi.name);
				intent.putExtra("number", ppi.user_number);
				intent.putExtra("img", ppi.img);
				intent.putExtra("desc", ppi.desc);
				intent.putExtra("desc_short", ppi.desc_short);
				intent.putExtra("habit_id", ppi.id);
				intent.putExtra("selected", ppi.selected);
				Bundle extraBundle = new Bundle();
				extraBundle.putIntegerArrayList("selected_list", mSelectedList);
				// With SINGLE_TOP, an instance of the discussion activity already at the top of
				// the stack receives the intent instead of a second one being started.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// mContext must be an Activity for the cast on the next line; the result returns
				// to that Activity's onActivityResult with request code 111.
				intent.putExtras(extraBundle);
				((Activity) mContext).startActivityForResult(intent, 111);
			}
		});

		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox and fires its change listener, exactly as a
				// tap on the box would.
				holder.selectCb.performClick();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout touchAreaLayout;
		ImageView backgroundImg;
		TextView nameTv;
		TextView descriptionTv;
		TextView timeLengthTv;
		TextView numberTv;
		CheckBox selectCb;
		RelativeLayout selectLayout;
	}

}
