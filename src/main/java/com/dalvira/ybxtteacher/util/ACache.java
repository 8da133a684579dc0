/*
 * Stores JSON arrays as UTF-8 files in the cache subfolder "ACache", and each file is named by the
 * key's hash code. Every call to get builds a new instance and creates the folder if it is
 * missing.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Values kept as files in the app's cache folder "ACache", one file a key.
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, JSONArray value) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(value.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	public void clear() {
		// listFiles gives null when the folder is missing or unreadable, and that case is skipped.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		// Keys with equal hashCode values map to the same file.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
