package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap helpers for avatars.
 */
public class ImageUtils {

	/**
	 * The image behind a file or content uri; null when it can't be read.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Scales the bitmap to cover width x height and crops the middle.
	 */
	public static Bitmap scaleCropToFit(Bitmap original, int width, int height, boolean filter) {
		float scale = Math.max((float) width / original.getWidth(), (float) height / original.getHeight());
		int w = Math.max(width, Math.round(original.getWidth() * scale));
		int h = Math.max(height, Math.round(original.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(original, w, h, filter);
		return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
	}
}
