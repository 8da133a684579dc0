/*
 * Builds file paths for the app's media and holds no state. The video path lies on external
 * storage, and its folder is created when missing. The avatar, wallpaper and wall-picture paths
 * are fixed PNG names inside the app-private "imageDir" directory got through getDir. addToGallery
 * asks the system media scanner to index a file by broadcast. getInstance returns one lazily
 * created object, although every other method is static.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class PathUtil {

	private static PathUtil pathUtil = null;

	public static PathUtil getInstance() {
		if (pathUtil == null) {
			pathUtil = new PathUtil();
		}
		return pathUtil;
	}

	/**
	 * 获取图片路径
	 */
	public static String getImagePath() {
		return null;
	}

	/**
	 * 获取视频文件路径
	 */
	public static String getVideoPath() {

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/haoduoaiteacher/video";
		File d = new File(path);
		// The folder is made with any missing parents before the path is returned; the returned
		// path has no trailing slash.
		if (!d.exists()) {
			d.mkdirs();
		}
		return path;
	}


	/**
	 * 获取说给你听的背景
	 */
	public static String getSpeakForYouWallpaperPath(Context context){
		ContextWrapper cw = new ContextWrapper(context);
		// getDir creates the private directory if needed; only the PNG's path is built here, and
		// the file itself is not created.
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File wallpaperFile = new File(directory, "speak_for_you_wallpaper.png");
		return wallpaperFile.getAbsolutePath();
	}

	/**
	 * 亲情墙照片
	 */
	public static String getWallPicPath(Context context){
		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		// Same imageDir as the wallpaper, so the four image paths sit side by side under distinct
		// fixed names.
		File wallPicFile = new File(directory, "wall_pic.png");
		return wallPicFile.getAbsolutePath();
	}


	/**
	 * 长辈头像路径
	 */
	public static String getElderAvatarPath(Context context){
		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File elderAvatarFile = new File(directory, "elder_avatar.png");
		return elderAvatarFile.getAbsolutePath();
	}

	/**
	 * 宝宝头像路径
	 */
	public static String getBabyAvatarPath(Context context){
		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File babyAvatarFile = new File(directory, "baby_avatar.png");
		return babyAvatarFile.getAbsolutePath();
	}


	/**
	 * 添加到相册
	 */
	public static void addToGallery(Context context, File image) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(image.getAbsolutePath());
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);

	}
}
