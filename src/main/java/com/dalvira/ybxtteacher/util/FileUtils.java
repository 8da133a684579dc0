/*
 * Two file helpers: one makes a folder under the root of external storage and returns it, and the
 * other hands copying over to MediaRecorderAudioUtils.
 */
package com.dalvira.ybxtteacher.util;

import android.os.Environment;

import com.dalvira.ybxtteacher.util.gyh_utils.MediaRecorderAudioUtils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 在SD卡根目录下创建文件夹，已存在时不变
	 */
	public static File CreateFolder(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 复制文件到outPath，成功返回true
	 */
	public static boolean copyFile(File source, String outPath) {
		return MediaRecorderAudioUtils.copyFile(source, outPath);
	}
}
