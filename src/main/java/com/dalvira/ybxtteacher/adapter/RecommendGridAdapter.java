/*
 * Grid adapter for AlbumItem entries: each cell shows a title and a cover, and a tap on the cover
 * goes to the registered OnRecommendItemClickListener. Cells are inflated once per position and
 * cached in saArray. Covers load through Picasso, with default_cover as both placeholder and error
 * image. When Picasso reports an error, the app's own ImageLoader retries the same URL; it is
 * created on the first such error and shared by all cells.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.OnRecommendItemClickListener;
import com.dalvira.ybxtteacher.model.AlbumItem;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.ImageLoader;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter{
	
	/**
	 * May be null: getCount then returns 0, and getItem returns null.
	 */
	private final List<AlbumItem> mList;
	private final Context mContext;
	/**
	 * Position-to-cell cache. getView ignores the recycled convertView and reuses only the cell
	 * stored for the same position.
	 */
	private final SparseArray<View> saArray = new SparseArray<View>();
	private ImageLoader mImageLoader;
	private OnRecommendItemClickListener mOnRecommendItemClickListener;

	public RecommendGridAdapter(Context _context, List<AlbumItem> list) {
		mContext = _context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	public void setOnRecommendItemClickListener(OnRecommendItemClickListener lis){
		mOnRecommendItemClickListener = lis;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = saArray.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontallist_item_2, null, false);
			viewHolder.storyimg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.storytittle = (TextView) convertView.findViewById(R.id.tittle);
			convertView.setTag(viewHolder);
			saArray.put(position, convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(mList != null){
			final AlbumItem ai = mList.get(position);
			
			// The click listener is set again on every bind, so it captures the current AlbumItem
			// for this position.
			viewHolder.storyimg.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
			viewHolder.storyimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnRecommendItemClickListener != null){
						mOnRecommendItemClickListener.onRecommendItemClick(ai);
					}
				}
			});
			
			viewHolder.storytittle.setText(ai.title);

			final ImageView imageView = viewHolder.storyimg;
			// An empty cover URL skips loading. Since each position has its own cell, no image
			// from another item is shown in its place.
			if (Tools.isNotEmpty(ai.album_cover)) {
				// fit() sizes the image to the ImageView's measured bounds and centerCrop() fills
				// them, so the request waits until layout has measured the view.
				Picasso.with(mContext).load(ai.album_cover).fit().centerCrop()
						.placeholder(mContext.getResources().getDrawable(R.drawable.default_cover))
						.error(mContext.getResources().getDrawable(R.drawable.default_cover))
				.into(imageView, new Callback() {		
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						// fall back to the app's own loader when Picasso fails
						if(mImageLoader == null){
							mImageLoader = new ImageLoader(mContext);
						}
						mImageLoader.DisplayImage(ai.album_cover, imageView, false);
					}
				});
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView storyimg;
		TextView storytittle;
	}
	
}
