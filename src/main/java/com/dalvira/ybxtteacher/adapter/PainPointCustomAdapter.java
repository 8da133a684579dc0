/*
 * Adapter over pain point items shown as habit rows with an image, a name, a clock time and two
 * check controls. Outside editor mode the selection checkbox sets the item's enable flag to 1 or 0
 * and reports the change to the listener. In editor mode that checkbox is hidden, and tapping the
 * row toggles a second check box that writes the item's isChecked flag. setSelectMode and
 * removeSelection set isChecked on every item. Of the methods that change state, only remove and
 * removeSelection call notifyDataSetChanged themselves.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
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
import com.dalvira.ybxtteacher.enums.SelectionMode;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class PainPointCustomAdapter extends BaseAdapter {

	/**
	 * Assigning this public field directly records the mode without running the loops in
	 * setSelectMode.
	 */
	public SelectionMode SelectMode = SelectionMode.NONE;

	private OnPainPointSelectListener mOnPainPointSelectListener;

	private final SparseArray<View> mSpArray;
	private final LayoutInflater mInflater;
	private ArrayList<PainPointItem> mPainPointItemList;
	private ArrayList<Integer> mSelectedList;
	private final Context mContext;
	private boolean isEditor=false;
	
	/**
	 * SELECT_ALL sets every item's isChecked to true and DESELECT_ALL sets it to false; any other
	 * mode is only recorded. No notifyDataSetChanged is called here, so the caller must call it to
	 * redraw.
	 */
	public void setSelectMode(SelectionMode sm) {
		SelectMode = sm;
		// On a null or empty list the mode is still recorded before returning.
		if (mPainPointItemList == null||mPainPointItemList.isEmpty()) {
			return ;
		}
		
		if (SelectMode == SelectionMode.SELECT_ALL) {
			for (Iterator iterator = mPainPointItemList.iterator(); iterator.hasNext();) {
				PainPointItem items = (PainPointItem) iterator.next();
				items.isChecked = true;
			}
			
		} else if (SelectMode == SelectionMode.DESELECT_ALL) {
			for (Iterator iterator = mPainPointItemList.iterator(); iterator.hasNext();) {
				PainPointItem items = (PainPointItem) iterator.next();
				items.isChecked = false;
			}
		}
	}
	 public void setEditor(boolean iseditor)
	 {
		 this.isEditor=iseditor;
	 }
	public PainPointCustomAdapter(Context ctx, ArrayList<PainPointItem> list) {
		mContext = ctx;
		mPainPointItemList = list;
		mInflater = LayoutInflater.from(mContext);
		mSpArray = new SparseArray<View>();
		mSelectedList = new ArrayList<Integer>();
	}
	
	/**
	 * Replaces the list without notifying, so rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<PainPointItem> list) {
		this.mPainPointItemList=list;
	}

	public void setSelectedList(ArrayList<Integer> list) {
		mSelectedList = list;
	}

	public void setPainPointSelectListener(OnPainPointSelectListener listener) {
		mOnPainPointSelectListener = listener;
	}

	/**
	 * Removes the first element equal to object, as ArrayList.remove(Object) does, then redraws.
	 */
	public void remove(PainPointItem object) {
		mPainPointItemList.remove(object);
		notifyDataSetChanged();
	}

	public ArrayList<PainPointItem> getList() {
		return mPainPointItemList;
	}

	/**
	 * Needs a non-null list; it clears isChecked on every item and redraws.
	 */
	public void removeSelection() {
		for (Iterator iterator = mPainPointItemList.iterator(); iterator
				.hasNext();) {
			PainPointItem items = (PainPointItem) iterator.next();
			items.isChecked = false;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PainPointItem ppi = mPainPointItemList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.custom_habit_item,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img);
			holder.tv_clock = (TextView)convertView.findViewById(R.id.tv_clock);
			holder.tv_morning=(TextView)convertView.findViewById(R.id.tv_morningsong);
			holder.selectCb = (CheckBox) convertView
					.findViewById(R.id.select_cb);
			holder.radiobtn = (CheckBox)convertView.findViewById(R.id.radiobtn);
			holder.rela_parent = (RelativeLayout) convertView.findViewById(R.id.rela_parent);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_morning.setText(ppi.name);
		
		// Absolute image URLs are loaded as-is, others are relative to the resource host
		if (Tools.isNotEmpty(ppi.img)) {
			// The test is a substring match anywhere in the URL, not a check of its prefix.
			if(ppi.img.contains("api.example")) {
				Picasso.with(mContext).load(ppi.img).into(holder.img);
			}else {
				Picasso.with(mContext).load(HttpUtils.HOST_RESOURCE + ppi.img).into(holder.img);
			}
		}
		
		// time must contain a colon; the text is cut before the last one, so "07:30:00" gives
		// index 5 and shows "07:30". Without a colon the index is -1 and substring throws.
		int lastIdx=ppi.time.lastIndexOf(":");
		holder.tv_clock.setText(ppi.time.substring(0,lastIdx));
		// The listener is set before setChecked so that a change made while binding updates and
		// reports this row's item.
		holder.selectCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mOnPainPointSelectListener != null) {
							mOnPainPointSelectListener.onPainPointSelect(
									ppi.id, isChecked);
						}
						if(isChecked){
							ppi.enable=1;
						}else {
							ppi.enable=0;
						}
				
					}
				});
		// enable 1 shows as checked and any other value as unchecked.
		holder.selectCb.setChecked(ppi.enable==1);
		
		// Exactly one of the two check controls is visible, chosen by the editor flag.
		if(isEditor){
			holder.radiobtn.setVisibility(View.VISIBLE);
			holder.selectCb.setVisibility(View.GONE);
		}else {
			holder.radiobtn.setVisibility(View.GONE);
			holder.selectCb.setVisibility(View.VISIBLE);
		}
		
		if(isEditor){
			holder.rela_parent.setClickable(true);
		
			holder.rela_parent.setOnClickListener(new View.OnClickListener() {
			

				@Override
				public void onClick(View v) {
					
					// The listener is rebuilt on each bind, so the captured position matches the
					// item now in this row.
					holder.radiobtn.setChecked(!holder.radiobtn.isChecked());
				
					mPainPointItemList.get(position).isChecked=holder.radiobtn.isChecked();
				}


			});
		}else {
			holder.rela_parent.setClickable(false);
		}
		
		// radiobtn has no change listener, so syncing it here has no side effects.
		holder.radiobtn.setChecked(mPainPointItemList.get(position).isChecked);
			
		return convertView;
	}
	

	private static class ViewHolder {
		View slayout;
		ImageView img;
		TextView tv_clock;
		CheckBox selectCb;
		TextView tv_morning;
		private CheckBox  radiobtn;
		private RelativeLayout  rela_parent;
	}

}
