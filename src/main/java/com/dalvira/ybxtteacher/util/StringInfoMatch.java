package com.dalvira.ybxtteacher.util;

import java.util.regex.Pattern;

/**
 * Format checks of what a user types.
 */
public class StringInfoMatch {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public boolean ifMatchPhoneFormat(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
