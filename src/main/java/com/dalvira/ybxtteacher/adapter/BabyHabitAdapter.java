/*
 * Lists BabyHabit entries grouped by date. Each row shows the habit name with a colored circle, a
 * flower image chosen by the checked flag, and a date header. The header appears only on the first
 * row of each run of equal dates. Like the grid adapter, views are cached per position in a
 * SparseArray and convertView is ignored. The constructor builds universal-image-loader display
 * options and initializes that library's singleton with a debug-logging configuration.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.BabyHabit;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BabyHabitAdapter extends BaseAdapter{
	private BaseActivity mContext;
	private LayoutInflater mInflter;
	private ArrayList<BabyHabit> mList;
	/**
	 * Holds one inflated row per position for the adapter's lifetime.
	 */
	private SparseArray<View> cvArray = new SparseArray<View>();
	/**
	 * Built in the constructor: fall back to a default list image on failure, cache in memory, and
	 * decode as RGB_565.
	 */
	DisplayImageOptions options; 
	public BabyHabitAdapter(BaseActivity context,
			ArrayList<BabyHabit> list) {
		mContext = context;
		mList = list;
		mInflter = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_img_listitem)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		//初始化ImageLoaderConfiguration
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext).writeDebugLogs().build();
		//初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		// mList must be non-null; the count, getItem and getView index it directly.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyHabit itemVo = mList.get(position);
		ViewHolder holder;
		// Rows are found by position, not through the recycled convertView.
		View view = cvArray.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = mInflter.inflate(R.layout.babyhabit_item, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_time = (ImageView) view.findViewById(R.id.tv_time);
			holder.text1 = (TextView)view.findViewById(R.id.text1);
			view.setTag(holder);
			cvArray.put(position, view);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		// The title text is set only when Tools.isNotEmpty accepts the item.
		if (Tools.isNotEmpty(itemVo)) {
			holder.tv_title.setText(itemVo.name);
		}
		//加载标题
		String label = mList.get(position).date;
		// The header shows on row 0 or when the date differs, ignoring case, from the previous
		// row. For dates A, A, B, headers show on rows 0 and 2.
		if(position == 0 || !(mList.get(position-1).date.equalsIgnoreCase(label))){
			holder.text1.setVisibility(View.VISIBLE);
			// The label is cut by fixed character positions: 0 to 3 for the year, 5 to 6 for the
			// month, and 8 onward for the day, as in a yyyy-MM-dd string. It is prefixed with
			// Tools.getWeek's result.
			holder.text1.setText(Tools.getWeek(label)+" "+label.substring(0, 4)+"年"+label.substring(5, 7)+"月"+label.substring(8, label.length())+"日");
		}else {
			// GONE rather than INVISIBLE, so rows within a date run take no header space.
			holder.text1.setVisibility(View.GONE);
		}
		// Only a value of 1 counts as checked and gets the green circle and red flower. Any other
		// value gets the blue circle and gray flower.
		if (itemVo.checked == 1) {
			Drawable db2 = mContext.getResources().getDrawable(
					R.drawable.green_circle_icon);
			
			holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(db2, null, null, null);
			holder.tv_time.setImageResource(R.drawable.red_flower);
		} else {
			Drawable db2 = mContext.getResources().getDrawable(R.drawable.blue_circle_icon);
			holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(db2, null, null, null);
			holder.tv_time.setImageResource(R.drawable.gray_fllower);
		}

		return view;
	}

	private static class ViewHolder {
		private TextView tv_title;
		private ImageView tv_time;
		
		private TextView text1;
	}
}
