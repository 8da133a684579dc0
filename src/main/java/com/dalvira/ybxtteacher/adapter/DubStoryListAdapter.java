/*
 * Lists story collections, one row per collection. Each row has a title, a horizontally scrolling
 * strip of story cards (cover, name and length), an indicator that follows the strip's scroll, and
 * a "more" image that opens PrivateStoryActivity for that collection. getView reuses rows through
 * a ViewHolder and rebuilds the strip's cards on every call. Two helpers copy a DubItem's fields
 * into a LeHotRecomStory, and a LeHotRecomStory's fields into a CarlaClassicVo.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.PrivateStoryActivity;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.model.DubItem;
import com.dalvira.ybxtteacher.model.LeHotRecomStory;
import com.dalvira.ybxtteacher.model.StoryCollectionItem;
import com.dalvira.ybxtteacher.util.DateUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.HorizontalIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DubStoryListAdapter extends BaseAdapter  {

    private final Context mContext;
    private final ArrayList<StoryCollectionItem> mCatelogList;
    private final LayoutInflater mInflater;

    public DubStoryListAdapter(Context context, ArrayList<StoryCollectionItem> list) {
        mContext = context;
        mCatelogList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override 
    public int getCount() { 
    	return mCatelogList!=null?mCatelogList.size():0;
    } 
    @Override 
    public Object getItem(int position) { 
    	return mCatelogList!=null?mCatelogList.get(position):null; 
    } 
    @Override 
    public long getItemId(int position) { 
    	return position; 
    }
    /**
     * Copies each field into a new LeHotRecomStory. The argument is not null-checked, so a null
     * DubItem throws.
     */
    private LeHotRecomStory convert2Lhr(DubItem di){
    	LeHotRecomStory lhr=new LeHotRecomStory();
    	lhr.tags=di.tags;
    	lhr.enabled=di.enabled;
    	lhr.sort=di.sort;
    	lhr.screenshot=di.screenshot;
    	lhr.play_count=di.play_count;
    	lhr.catalog=di.catalog;
    	lhr.age_interval=di.age_interval;
    	lhr.deleted_at=di.deleted_at;
    	lhr.category_id=di.category_id;
    	lhr.url=di.url;
    	lhr.corner_icon=di.corner_icon;
    	lhr.id=di.id;
    	lhr.author=di.author;
    	lhr.followers=di.followers;
    	lhr.cover=di.cover;
    	lhr.updated_at=di.updated_at;
    	lhr.name=di.name;
    	lhr.length=di.length;
    	lhr.created_at=di.created_at;
    	lhr.lines=di.lines;
    	return lhr;
    }
    /**
     * Returns null for null input. Otherwise it copies the shared fields and sets agefrom and
     * ageto to 0. age_interval, play_count and screenshot are not carried over.
     */
    private CarlaClassicVo convert2CarlaClassicVo(LeHotRecomStory recommendStroy){
    	if(recommendStroy==null){
    		return null;
    	}
    	CarlaClassicVo ccv=new CarlaClassicVo();
    	LeHotRecomStory lhr=recommendStroy;
		ccv.id=lhr.id;
		ccv.category_id=lhr.category_id;
		ccv.catalog=lhr.catalog;
		ccv.name=lhr.name;
		ccv.cover=lhr.cover;
		ccv.url=lhr.url;
		ccv.enabled=lhr.enabled;
		ccv.sort=lhr.sort;
		ccv.length=lhr.length;
		ccv.agefrom=0;
		ccv.ageto=0;
		ccv.lines=lhr.lines;
		ccv.created_at=lhr.created_at;
		ccv.updated_at=lhr.updated_at;
		ccv.deleted_at=lhr.deleted_at;
		ccv.followers=lhr.followers;
		ccv.corner_icon=lhr.corner_icon;
		ccv.author=lhr.author;
		ccv.tags=lhr.tags;
    	return ccv;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final StoryCollectionItem  sci = mCatelogList.get(position);
		// The scroll listener is added only when a row is first inflated. The strip, the title and
		// the "more" click are bound on every call, so a reused row shows its own collection.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cartoonlist_item, null);
			holder.mIconImg = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.catelog_title_tv);
			holder.mMoreImg = (ImageView) convertView.findViewById(R.id.more_img);
			holder.mHRootLayout=(LinearLayout) convertView.findViewById(R.id.h_layout);
			final HorizontalScrollView hsv=(HorizontalScrollView) convertView.findViewById(R.id.h_scrollview);
			holder.mHScrollView=hsv;
			final HorizontalIndicator hi=(HorizontalIndicator) convertView.findViewById(R.id.h_indicator);
			holder.mHIndicator=hi;
			// Turns the strip's scroll offset into a position and range the indicator can draw
			// from.
			hsv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				public void onScrollChanged() {
				int deltaX = hsv.getScrollX();
				DisplayMetrics metric =mContext.getResources().getDisplayMetrics();
				// The farthest scroll is the strip content's width minus the screen width, plus 5
				// px. For example, 1500 px of cards on a 1080 px screen gives 425, and deltaX runs
				// from 0 toward that value.
				int maxX = hsv.getChildAt(0).getMeasuredWidth()-metric.widthPixels+5;
				hi.onScrollChanged(deltaX, maxX);}});
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cards from the collection this row showed before are cleared first; otherwise a reused
		// row would keep them in front of the new ones.
		holder.mHRootLayout.removeAllViews();
			if(Tools.isNotEmpty(sci.getStory_collection())){
				ArrayList<DubItem> aciList=sci.getStory_collection();
				int size=aciList.size();
				for (int i = 0; i <size; i++) {
					final DubItem di=aciList.get(i);
					// A fresh card view is inflated for every item on every bind, so nothing is
					// recycled inside the strip.
					View hChild=mInflater.inflate(R.layout.horizontallist_item, null);
					ImageView coverImg=(ImageView) hChild.findViewById(R.id.img);
					coverImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					TextView titleTv=(TextView) hChild.findViewById(R.id.tittle);
					titleTv.setText(di.name);
					TextView timeLengthTv=(TextView) hChild.findViewById(R.id.time_length_tv);
					// The length text comes from DateUtils.getTime applied to the item's length
					// value.
					timeLengthTv.setText(DateUtils.getTime(di.length));
					// The cover only loads when a URL is present. Picasso fits and centre-crops
					// it, showing default_cover while loading and on error. Without a URL, the
					// freshly inflated ImageView keeps what its layout gives it.
					if(Tools.isNotEmpty(di.cover)){
						Picasso.with(mContext).load(di.cover)
						.fit().centerCrop()
						.placeholder(mContext.getResources().getDrawable(R.drawable.default_cover))
						.error(mContext.getResources().getDrawable(R.drawable.default_cover))
						.into(coverImg);
					}
		            LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams
		            		(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		            // A 5 dp margin on the left and right, converted to pixels for this screen,
		            // spaces the cards apart.
		            params_image.setMargins(Tools.getPixelByDip(mContext, 5), 0,
		            		Tools.getPixelByDip(mContext, 5), 0);
					hChild.setLayoutParams(params_image);
					holder.mHRootLayout.addView(hChild);
				}
			}
		// The icon is hidden on every bind, whichever collection the row shows.
		holder.mIconImg.setVisibility(View.GONE);
		holder.mTitleTv.setText(sci.getName());
		// The listener is replaced on each bind and captures this position's collection, so a
		// reused row opens the right one. The activity receives the collection's name as "titles"
		// and its id as "category_id".
		holder.mMoreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext, PrivateStoryActivity.class);
				intent.putExtra("titles", sci.getName());
				intent.putExtra("category_id", sci.getId());
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}
	private class ViewHolder {
	public ImageView mIconImg;
	public TextView mTitleTv;
	public ImageView mMoreImg;
	public LinearLayout mHRootLayout;
	public HorizontalScrollView mHScrollView;
	public HorizontalIndicator mHIndicator;
}
}
