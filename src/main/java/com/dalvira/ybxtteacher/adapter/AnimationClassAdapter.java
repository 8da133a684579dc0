/*
 * Binds a list of cartoon categories to rows that each show a title, an icon and a nested grid of
 * that category's albums. Rows are recycled through convertView, and a ViewHolder stored in the
 * view's tag caches the child lookups. Each bind builds a fresh AnimationGridViewAdapter from at
 * most the first six albums. Icons load through Picasso and fall back to the app's ImageLoader on
 * error. Tapping the "more" image converts the category to a CategoryItem and opens
 * ChoiceActivity, except for one fixed category name.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.ChoiceActivity;
import com.dalvira.ybxtteacher.model.AlbumCollectionItem;
import com.dalvira.ybxtteacher.model.CartoonCollectionItem;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.util.ImageLoader;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnimationClassAdapter extends BaseAdapter{

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Created on the first Picasso failure and then shared by every row.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Held by reference, not copied. When it is null, getCount returns 0, so getView is never
	 * asked for a row.
	 */
	private final ArrayList<CartoonCollectionItem> mCatelogList;
	
	public AnimationClassAdapter(Context context,ArrayList<CartoonCollectionItem> catelogList){
		mContext = context;
		mCatelogList = catelogList;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mCatelogList != null ? mCatelogList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCatelogList != null ? mCatelogList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the Picasso callback and the click listener below capture it.
		final CartoonCollectionItem cci = mCatelogList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the root's layout params from XML are not applied; the GridView
			// supplies its own.
			convertView = mInflater.inflate(R.layout.cartoonlist_gridview_item, null);
			holder.mIconImg = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.catelog_title_tv);
			holder.mMoreImg = (ImageView) convertView.findViewById(R.id.more_img);
			holder.mGridView = (GridView) convertView.findViewById(R.id.story_griditem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTitleTv.setText(cci.name);
		if(Tools.isNotEmpty(cci.album_collection)){
			ArrayList<AlbumCollectionItem> aciList = cci.album_collection;
			// show at most six albums per category
			final int size = Math.min(6, aciList.size());
			// The copy detaches the grid's list from the category's list. For example, 9 albums
			// give indices 0 to 5, so 6 items; 4 albums give all 4.
			ArrayList<AlbumCollectionItem> aciList2 = new ArrayList<AlbumCollectionItem>(aciList.subList(0, size));
			// A new grid adapter is built on every bind, even for a recycled row, so the grid
			// always matches the current category.
			AnimationGridViewAdapter agva = new AnimationGridViewAdapter(mContext,aciList2);
			holder.mGridView.setAdapter(agva);
			agva.notifyDataSetChanged();
		} else {
			// Clearing the adapter keeps a recycled row from still showing the previous category's
			// albums.
			holder.mGridView.setAdapter(null);
		}
		
		// A final copy of the view for the error callback, which runs after getView returns.
		final ImageView imgTmp = holder.mIconImg;
		if(Tools.isNotEmpty(cci.icon)){
			Picasso.with(mContext).load(cci.icon).into(holder.mIconImg,new Callback() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onError() {
					if(mImageLoader == null){
						mImageLoader = new ImageLoader(mContext);
					}
					mImageLoader.DisplayImage(cci.icon, imgTmp, false);
					
				}
			});
		} else {
			// Cancelling stops an earlier request made for a recycled row from later drawing
			// another category's icon here.
			Picasso.with(mContext).cancelRequest(holder.mIconImg);
			holder.mIconImg.setImageDrawable(null);
		}
		// Replaced on every bind so the listener refers to the category now in this row.
		holder.mMoreImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CategoryItem categoryItem = convert2CI(cci);
				// For the category with this literal name, a tap does nothing.
				if (!categoryItem.name.equals("经典绘本")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, ChoiceActivity.class);
					// The category travels as a Serializable extra under the key "categoryitem".
					bundle.putSerializable("categoryitem", categoryItem);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView mIconImg;
		public TextView mTitleTv;
		public ImageView mMoreImg;
		public GridView mGridView;
	}

    /**
     * Copies the category's fields one by one into a CategoryItem. The boolean enabled flag
     * becomes 1 for true and 0 for false.
     */
    private CategoryItem convert2CI(CartoonCollectionItem cci) {
        CategoryItem ci = new CategoryItem();
        ci.id = cci.id;
        ci.name = cci.name;
        ci.code = cci.code;
        if(cci.enabled){
            ci.enabled = 1;
        }else {
            ci.enabled = 0;
        }
        ci.sort = cci.sort;
        ci.created_at = cci.created_at;
        ci.updated_at = cci.updated_at;
        ci.deleted_at = cci.deleted_at;
        ci.icon = cci.icon;
        ci.catalog = cci.catalog;
        ci.home_page = cci.home_page;
        return ci;
    }
}
