package com.dalvira.ybxtteacher.util.gyh_utils;

/**
 * String cutting helpers.
 */
public class SplitStringUtils {

	/**
	 * Drops one trailing end from the text: "3,7," with "," gives "3,7".
	 */
	public static String cutStringEnd(String text, String end) {
		if (text != null && end != null && text.endsWith(end)) {
			return text.substring(0, text.length() - end.length());
		}
		return text;
	}
}
