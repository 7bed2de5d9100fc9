/*
 * Offers two plain checks that callers combine to reject missing parameters.
 */
package com.jalvirex.aqf.utils;

/**
 * Null and empty checks for parameter validation.
 */
public class VerifyUtils {

	private VerifyUtils() {
	}

	/**
	 * @param obj
	 * @return true only when obj is null
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * @param str
	 * @return true for null or "" (a blank string is not empty here)
	 */
	public static boolean isEmptyStr(String str) {
		// Unlike StringUtils.isEmptyAsString, "  " and "null" count as present here.
		return str == null || str.length() == 0;
	}
}
