/*
 * Shows AlbumCollectionItem entries as cells that each have a frame overlay, an icon picked from
 * the item's id, a title and an optional remote cover. getView ignores convertView and instead
 * keeps one inflated view per position in a SparseArray, rebinding its content on every call.
 * Tapping the icon passes the item's id to the PhotoSourceDelegate set through
 * setPhotoSourceDelegate. Covers are loaded with Picasso, and on failure the app's own ImageLoader
 * is created once and used to retry the same URL.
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
import com.dalvira.ybxtteacher.intface.PhotoSourceDelegate;
import com.dalvira.ybxtteacher.model.AlbumCollectionItem;
import com.dalvira.ybxtteacher.util.ImageLoader;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatWallPaperAapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<AlbumCollectionItem> mList;
	/**
	 * Maps a position to the view built for it and grows by one view per new position; nothing
	 * here removes entries, so a changed list still reuses the old views by position.
	 */
	private final SparseArray<View> saArray = new SparseArray<View>();
	private PhotoSourceDelegate mPhotoSourceDelegate;
	/**
	 * Created lazily in the Picasso error callback and then shared by every cell.
	 */
	private ImageLoader mImageLoader;

	public ChatWallPaperAapter(Context mContext,
			ArrayList<AlbumCollectionItem> list) {
		this.mContext = mContext;
		this.mList = list;
	}

	public void setPhotoSourceDelegate(PhotoSourceDelegate psd) {
		mPhotoSourceDelegate = psd;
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
		// Looked up by position, so position 3 always gets the same view back no matter which
		// convertView the list offers.
		View view = saArray.get(position);
		ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			// A null parent means the root layout params from the XML are not applied.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.horizontallist_item_2, null, false);
			holder.storyimg = (ImageView) view.findViewById(R.id.img);
			holder.img2 = (ImageView) view.findViewById(R.id.img2);
			holder.storytittle = (TextView) view.findViewById(R.id.tittle);
			view.setTag(holder);
			saArray.put(position, view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.img2.setImageResource(R.drawable.round_image_frame);

		if (mList != null) {
			final AlbumCollectionItem aci = mList.get(position);
			// Ids 2 through 8 each select a built-in icon. Any other id leaves the icon as the
			// cached view last showed it.
			if (aci.getId() == 2) {
				holder.storyimg.setImageResource(R.drawable.christmas_theme_icon);
			}

			if (aci.getId() == 3) {
				holder.storyimg.setImageResource(R.drawable.foggy_theme_icon);
			}
			if (aci.getId() == 4) {
				holder.storyimg
						.setImageResource(R.drawable.newspring_theme_icon);
			}
			if (aci.getId() == 5) {
				holder.storyimg
						.setImageResource(R.drawable.through_universe_theme_icon);
			}
			if (aci.getId() == 6) {
				holder.storyimg
						.setImageResource(R.drawable.love_theme_icon);
			}
			if (aci.getId() == 7) {
				holder.storyimg
						.setImageResource(R.drawable.camera_icon);
			}
			if (aci.getId() == 8) {
				holder.storyimg
						.setImageResource(R.drawable.gallery_icon);
			}
			// The listener captures this position's item, so tapping a cell whose id is 7 calls
			// onPhotoSource(7), and nothing happens while no delegate is set.
			holder.storyimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mPhotoSourceDelegate != null) {
						mPhotoSourceDelegate.onPhotoSource(aci.getId());
					}

				}
			});
			holder.storytittle.setText(aci.getName());
			final ImageView imageView = holder.storyimg;
			// A non-empty cover overrides the id-based icon: Picasso shows default_cover at once,
			// then the cover, or default_cover again on error.
			if (Tools.isNotEmpty(aci.getCover())) {
				Picasso.with(mContext)
						.load(aci.getCover())
						.placeholder(
								mContext.getResources().getDrawable(
										R.drawable.default_cover))
						.error(
								mContext.getResources().getDrawable(
										R.drawable.default_cover))
						.into(holder.storyimg, new Callback() {

							@Override
							public void onSuccess() {
							}

							// Retries the same URL into the same view with the app's loader; the
							// false argument is passed through unchanged.
							@Override
							public void onError() {
								if (mImageLoader == null) {
									mImageLoader = new ImageLoader(mContext);
								}
								mImageLoader.DisplayImage(aci.getCover(),
										imageView, false);
							}
						});
			}

		}
		return view;

	}

	private class ViewHolder {
		ImageView storyimg;
		ImageView img2;
		TextView storytittle;
	}

	

}
