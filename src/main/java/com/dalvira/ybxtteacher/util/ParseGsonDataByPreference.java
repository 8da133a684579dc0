package com.dalvira.ybxtteacher.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a Gson JSON array kept in {@link Preference} back into a list.
 */
public class ParseGsonDataByPreference {

	/**
	 * Returns null when nothing is stored under the key or the text is not such an array.
	 */
	public static <T> List<T> jsonToListByKey(String key, Class<T[]> clazz) {
		String json = Preference.get(key);
		if (Tools.isEmpty(json)) {
			return null;
		}
		try {
			T[] array = new Gson().fromJson(json, clazz);
			return array == null ? null : new ArrayList<>(Arrays.asList(array));
		} catch (Exception e) {
			return null;
		}
	}
}
