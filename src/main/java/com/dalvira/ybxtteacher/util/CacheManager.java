package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * Size and clean-up of the app's cache folders (internal and external cache).
 */
public class CacheManager {

	/**
	 * The size of both cache folders, formatted for the screen (e.g. "1.20 KB").
	 */
	public static String getCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		size += getFolderSize(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * Empties both cache folders and the given paths (an empty path is skipped).
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
		for (String path : filepath) {
			if (Tools.isNotNullStr(path)) {
				deleteFilesByDirectory(new File(path));
			}
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	// 删除目录下的内容，目录本身保留
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFilesByDirectory(child);
				child.delete();
			}
		}
	}
}
