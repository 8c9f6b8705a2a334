package com.wellalor.yst.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 格式校验: mobile numbers and e-mail addresses with the registration screen's patterns, web
 * addresses with Android's own.
 */
public class Validator {
	/**
	 * 11 digits: first 1, second 3 to 9. "13800138000" matches; "+8613800138000" or a number with
	 * spaces does not.
	 */
	private static final Pattern MOBILE = Pattern
			.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

	public static boolean isMobile(String mobile) {
		// A null argument throws.
		return MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	public static boolean isUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}
}
