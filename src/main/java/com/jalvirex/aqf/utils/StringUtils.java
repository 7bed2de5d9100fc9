/*
 * Gives a null-safe emptiness test that also treats blank text and the literal text null as
 * absent, plus its negation.
 */
package com.jalvirex.aqf.utils;

/**
 * String checks that treat the text "null" like a missing value, since stored preferences and
 * server fields may hold it.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return true for null, an empty or blank string, or the text "null"
	 */
	public static boolean isEmptyAsString(String str) {
		if (str == null) {
			return true;
		}
		String trimmed = str.trim();
		// The comparison is case-sensitive and made after trimming, so " null " counts as empty
		// but "NULL" does not.
		return trimmed.length() == 0 || "null".equals(trimmed);
	}

	/**
	 * 判断字符串是否不为空
	 * @param str
	 * @return the opposite of isEmptyAsString
	 */
	public static boolean isNotEmptyAsString(String str) {
		return !isEmptyAsString(str);
	}
}
