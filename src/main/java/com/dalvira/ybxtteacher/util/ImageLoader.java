/*
 * Shows a remote image in an ImageView. DisplayImage first looks in a url-to-Bitmap cache that all
 * loaders share. On a miss it downloads on a pool thread, caches the result and posts back to the
 * main thread. Each view's latest requested url is kept in mViews, and the posted step sets the
 * bitmap only if the view still waits for that url.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的图片加载器：后台线程下载图片，内存缓存，回到主线程显示（Picasso 加载失败时的备用）
 */
public class ImageLoader {

	/** Bitmaps by url, shared by every loader. */
	private static final Map<String, Bitmap> sCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view waits for, so a recycled view is not given an older image. */
	private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so setImageBitmap runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * 显示图片
	 * @param onlyFromCache true 只显示已缓存的图片，不下载
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean onlyFromCache) {
		if (Tools.isEmpty(url) || imageView == null) {
			return;
		}
		// Recorded before the cache check, so an older download still pending for this view fails
		// the url comparison when it finishes.
		mViews.put(imageView, url);
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (onlyFromCache) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				sCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row asked for url A and was then reused for B. When A
						// arrives, mViews holds B, so A is cached but not shown.
						if (url.equals(mViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad url, a 10 s timeout or an I/O error, yields null, and the
			// caller then neither caches nor displays.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
