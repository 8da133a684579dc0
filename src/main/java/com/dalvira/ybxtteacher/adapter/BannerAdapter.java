/*
 * Feeds an endlessly looping image banner and drives its row of indicator dots. setData copies the
 * banners and rebuilds the dots inside the layout given to setNotifyLayout, so that call must come
 * first. With more than one banner, getCount reports MAX_SIZE virtual pages, and positions map
 * back to banners by modulo. onPageSelected highlights the matching dot and, at either end, jumps
 * back into the middle without animation. Images load through Picasso, are scaled to the screen
 * width, resize the pager's parent to match, and fall back to the universal image loader.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.LeBanner;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	/**
	 * Owned by the adapter; setData replaces its contents instead of keeping the caller's list.
	 */
	private final ArrayList<LeBanner> mData = new ArrayList<LeBanner>();
	private final ViewPager mHost;
	private LinearLayout mLayoutNotifys;
	private final Context context;
	/**
	 * With FACTOR 100, MAX_SIZE gives 5000 virtual pages.
	 */
	public static final int FACTOR = 100;
	public static final int MAX_SIZE = 50 * FACTOR;
	private OnBannerClickListener mOnBannerClickListener;
	/**
	 * Bound to the thread that builds the adapter; used to post onLoaded out of the Picasso
	 * transform.
	 */
	private final Handler handler = new Handler();
	public DisplayImageOptions options ;

	public BannerAdapter(final Context context, ViewPager host) {
		this.context = context;
		mHost = host;
		// The adapter listens to its own pager to keep the dots and the loop position in step.
		mHost.setOnPageChangeListener(this);
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_banner)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		//初始化ImageLoaderConfiguration
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).writeDebugLogs().build();
		//初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
	}

	public void setData(List<LeBanner> data) {
		mData.clear();
		mData.addAll(data);
		// Dots are rebuilt only when their count changes. For example, 3 existing dots and 3 new
		// banners keep the old dots. data must be non-null.
		if (mLayoutNotifys.getChildCount() != data.size()) {
			mLayoutNotifys.removeAllViews();
			for (int i = 0; i < mData.size(); i++) {
				ImageView notify = new ImageView(context);
				// Each dot is a 10dp square with an 8dp right margin (4dp doubled).
				final int size =Tools.getPixelByDip(context,10);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
				param.rightMargin = Tools.getPixelByDip(context,4)*2;
				notify.setLayoutParams(param);
				notify.setScaleType(ImageView.ScaleType.FIT_XY);
				notify.setImageResource(R.drawable.banner_dot1);
				mLayoutNotifys.addView(notify);
			}
		}
		notifyDataSetChanged();
		// Runs after notifyDataSetChanged so the pager starts at the first virtual page of the new
		// data.
		mHost.setCurrentItem(0);
	}

	public void setNotifyLayout(LinearLayout view) {
		mLayoutNotifys = view;
	}

	public ArrayList<LeBanner> getData() {
		return mData;
	}

	public int getDataSize() {
		return mData.size();
	}

	@Override
	public int getCount() {
		// With zero or one banner, the real count is returned, so a single banner does not loop.
		return mData.size() > 1 ? MAX_SIZE : mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	private void refreshImage(final ImageView imageView, final int position) {
		final LeBanner banner = mData.get(position);

		// With no URL, the image view is left as it was.
		if(banner == null || TextUtils.isEmpty(banner.banner_url)){
			return;
		}
		try{
			Picasso.with(context).load(banner.banner_url).transform(new Transformation() {
				
				@Override
				public Bitmap transform(Bitmap bitmap) {
					Bitmap newbmp = null;
					if(bitmap != null){
						// Scales to the screen width, keeping the aspect ratio. For example, a
						// 540x200 bitmap on a 1080-pixel-wide screen gives scale 2.0 and height
						// 400.
						int width = context.getResources().getDisplayMetrics().widthPixels;  
						int w = bitmap.getWidth();  
				        int h = bitmap.getHeight();
						Log.e("banner_debug", "position == "+position+"|||w == "+w+" ||| h == "+h);
						float scale = ((float)width) / w;  
				        int height = (int)(h * scale);
						try{
			                newbmp = Bitmap.createScaledBitmap(bitmap, width,  
			                		height, false);
							// At screen width the same bitmap comes back, and it is still to be shown.
							if (newbmp != bitmap) {
								bitmap.recycle();
							}
							((View)mHost.getParent()).getLayoutParams().height = height;
						} catch(Exception e){
						} catch(Error e){
						}
					}
					// onLoaded is posted even when scaling failed, so listeners hear about every
					// finished load on the handler's thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(null != onImageLoadedListener){
								onImageLoadedListener.onLoaded();
							}
						}
					});
					return newbmp;
				}
				
				@Override
				public String key() {
					// The key depends only on the pager's parent, so every banner in this pager
					// reports the same transformation key.
					return ((View)mHost.getParent()).hashCode()+"BannerAdapter";
				}
			}).into(imageView,new Callback() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onError() {
					// Falls back to the universal image loader, which shows default_banner if that
					// load also fails.
					ImageLoader.getInstance().displayImage(banner.banner_url, imageView,options);//显示图片      传参：图片url，显示图片的控件，图片参数
				}
			});
		}catch(NullPointerException e){
				// A NullPointerException thrown while building the Picasso request takes the same
				// fallback path.
				ImageLoader.getInstance().displayImage(banner.banner_url, imageView,options);//显示图片      传参：图片url，显示图片的控件，图片参数
		}
	}

	HashMap<String, ImageView> viewCache = new HashMap<String, ImageView>();

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		// Maps a virtual page to a banner. With 3 banners, page 2501 gives 2501 % 3 = 2, the third
		// banner.
		final int position = pos % mData.size();
		 final LeBanner banner = mData.get(position);
		 // Looked up by banner URL. On a miss, a new FIT_XY ImageView is created.
		 ImageView imageView = viewCache.get(banner.banner_url);
		 if(imageView == null){
			 imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		 }
		 refreshImage(imageView,position);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		try {
			// A reused view may still be attached, so it is detached first; any exception is
			// ignored.
			container.removeView(imageView);
		} catch (Exception e) {
		}
		container.addView(imageView, param);
		// The click handler reports the banner for this page, not the virtual position.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnBannerClickListener != null) {
					mOnBannerClickListener.onBannerClicked(banner);
				}
			}
		});
		return imageView;
	}

	public OnBannerClickListener getOnBannerClickListener() {
		return mOnBannerClickListener;
	}

	public void setOnBannerClickListener(
			OnBannerClickListener mOnBannerClickListener) {
		this.mOnBannerClickListener = mOnBannerClickListener;
	}

	public static interface OnBannerClickListener {
		public void onBannerClicked(LeBanner banner);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(object != null){
			container.removeView((View)object);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The count comes from the dot layout, so it must hold at least one dot, matching the
		// banner count, before any page is selected.
		final int count = mLayoutNotifys.getChildCount();
		final int realPosition = position % count;
		setSelected(realPosition);
		// at either end of the virtual range, jump back into the middle to keep looping
		if (count > 1 && (position == MAX_SIZE -1|| position == 0)) {
			// For 3 banners, page 0 jumps to 300 and page 4999 (4999 % 3 = 1) jumps to 301, so the
			// same banner stays visible.
			mHost.setCurrentItem(count * FACTOR + realPosition, false);
		}
	}

	/**
	 * Exactly one dot, the one at the given index, gets the selected drawable; all others are
	 * reset to the normal dot.
	 */
	private void setSelected(int position) {
		for (int i = 0; i < mLayoutNotifys.getChildCount(); i++) {
			int res = R.drawable.banner_dot1;
			if (i == position) {
				res = R.drawable.banner_dot_s1;
			}
			final ImageView img = (ImageView) mLayoutNotifys.getChildAt(i);
			img.setImageResource(res);
			img.invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	/**
	 * Optional; when it is unset, finished image loads notify no one.
	 */
	private OnImageLoadedListener onImageLoadedListener;
    
    public interface OnImageLoadedListener {

        public abstract void onLoaded();

    }

	public void setOnImageLoadedListener(
			OnImageLoadedListener onImageLoadedListener) {
		this.onImageLoadedListener = onImageLoadedListener;
	}
}
