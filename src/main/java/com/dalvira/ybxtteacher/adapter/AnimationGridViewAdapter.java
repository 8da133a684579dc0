/*
 * Fills a grid of album cells, each showing a cover image and a name. Tapping the cover opens
 * RadioDetailActivity for albums with one fixed name and StoryDetailActivity for all others,
 * passing the album id under "id". convertView is ignored. Each position keeps the view it first
 * inflated for as long as the adapter lives. Covers load through Picasso with a default cover as
 * placeholder and error image, then retry through the app's ImageLoader on failure.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.RadioDetailActivity;
import com.dalvira.ybxtteacher.activity.StoryDetailActivity;
import com.dalvira.ybxtteacher.model.AlbumCollectionItem;
import com.dalvira.ybxtteacher.util.ImageLoader;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AnimationGridViewAdapter extends BaseAdapter{

	private final Context mContext;
	private final ArrayList<AlbumCollectionItem> mList;
	// item views are cached per position instead of being recycled
	private final SparseArray<View> saArray = new SparseArray<View>();
	/**
	 * Created lazily by the first failed cover load and reused for later failures.
	 */
	private ImageLoader mImageLoader;

	public AnimationGridViewAdapter(Context context,
			ArrayList<AlbumCollectionItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The lookup is by position only, so a given position always gets back the same view
		// object.
		View view = saArray.get(position);
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			// Inflated without a parent and not attached; the GridView adds it itself.
			view =  LayoutInflater.from(mContext).inflate(R.layout.horizontallist_item, null,false);
			holder.storyimg = (ImageView) view.findViewById(R.id.img);
			holder.storytittle = (TextView) view.findViewById(R.id.tittle);
			view.setTag(holder);
			// The cache gains one entry per distinct position and is never cleared.
			saArray.put(position, view);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// With a null list, getCount returns 0, so this branch is skipped only if the grid asks
		// anyway.
		if(mList != null){
			final AlbumCollectionItem aci = mList.get(position);
			// The click is bound to the cover image, not the whole cell. It is reset on every bind
			// to capture the current album.
			holder.storyimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if(aci.getName().equals("宝宝电台")){
						intent.setClass(mContext, RadioDetailActivity.class);
					}else {
						intent.setClass(mContext, StoryDetailActivity.class);
					}
					// Both target activities receive the album id under the same "id" key.
					intent.putExtra("id", aci.getId());
					mContext.startActivity(intent);
					
				}
			});
			holder.storytittle.setText(aci.getName());
			final ImageView imageView = holder.storyimg;
			// With an empty cover URL, no request is made. The image keeps what it already showed,
			// or the layout default on first bind.
			if (Tools.isNotEmpty(aci.getCover())) {
				// Picasso already shows the default cover on error. onError then makes a second
				// attempt with the app's ImageLoader, which can replace it.
				Picasso.with(mContext).load(aci.getCover()).
					placeholder(mContext.getResources().getDrawable(R.drawable.default_cover)).
					error(mContext.getResources().getDrawable(R.drawable.default_cover)).
					into(holder.storyimg,new Callback() {
					@Override
					public void onSuccess() {
					
					}
					
					@Override
					public void onError() {
						if(mImageLoader == null){
							mImageLoader = new ImageLoader(mContext);
						}
						mImageLoader.DisplayImage(aci.getCover(), imageView, false);
					}
				});
			}
		}
		return view;
	}
	private class ViewHolder {
		ImageView storyimg;
		TextView storytittle;
		
	}

}
