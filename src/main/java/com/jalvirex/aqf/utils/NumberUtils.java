package com.jalvirex.aqf.utils;

import android.annotation.TargetApi;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

	/**
	 * 将浮点型数保留几位小数，参数
	 * 
	 * @param in
	 *            输入
	 * @param keepNum
	 *            保留位数
	 * @param isRound
	 *            是否四舍五入
	 * @return 格式化后的字符串
	 */
	@TargetApi(9)
	public static String format(double in, int keepNum, boolean isRound) {
		// Minimum and maximum fraction digits both equal keepNum, so the output always has exactly
		// keepNum decimals, uses half-up rounding, has no grouping separators and uses the default
		// locale's symbols. For example, 1.236 with keepNum 2 gives "1.24", and 1234567 with
		// keepNum 0 gives "1234567". A negative keepNum is treated as 0.
		DecimalFormat format = new DecimalFormat();
		if (keepNum < 0) {
			keepNum = 0;
		}
		format.setMaximumFractionDigits(keepNum);
		format.setMinimumFractionDigits(keepNum);
		format.setGroupingUsed(false);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(in);
	}

	/**
	 * 将浮点型数保留几位小数，参数
	 * 
	 * @param in
	 *            输入
	 * @param keepNum
	 *            保留位数
	 * @param isRound
	 *            是否四舍五入
	 * @return 格式化后的字符串
	 */
	public static String format(String in, int keepNum, boolean isRound) {
		double indouble = 0.0;
		try {
			// Unparseable text returns ""; a null string makes Double.parseDouble throw
			// NullPointerException, which this catch does not handle.
			indouble = Double.parseDouble(in);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		return format(indouble, keepNum, isRound);
	}

	/**
	 * 按照股票的类型返回格式化数字
	 * 注意：通过不同的类型返回不同的格式化后的字符串，但是不判断为空的情况，不保证是否有一些意外情况，请注意一定要保证数不为空，否则处理不当会出现问题
	 * @param in
	 * @return
	 */
	public static String format(double in, int stocktype) {
		String result = "";
		// Type -3 gets 4 decimals, the listed types from -2 to 61 get 3, and every other type gets
		// 2. For example, 10.23456 gives "10.235" with type 3 and "10.23" with type 0.
		switch (stocktype) {
			case -3:
				result = format(in, 4, true);
				break;
			case -2:
			case 3:
			case 4:
			case 6:
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 30:
			case 61:
				result = format(in, 3, true);
				break;
			case 0:
			case 1:
			case 2:
			case 7:
			case 9:
			case 14:
			case 15:
			case 17:
			case 18:
			case 60:
			case 64:
			case 65:
			case 66:
				result = format(in, 2, true);
				break;

			default:
				result = format(in, 2, true);
		}
		return result;
	}

	/**
	 * <p>
	 * 描述:按照股票的类型格式化数字
	 * </p>
	 *
	 * @param in
	 *            输入
	 * @param stocktype
	 *            类型
	 * @return 字符串
	 */
	public static String format(String in, int stocktype) {
		double indouble = 0.0;
		try {
			indouble = Double.parseDouble(in);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		return format(indouble, stocktype);
	}

	/**
	 * <p>
	 * 描述:按照股票的类型格式化数字
	 * </p>
	 *
	 * @param in
	 *            输入
	 * @param stocktype
	 *            类型
	 * @return 字符串
	 */
	public static String format(String in, int stocktype, String zeroText) {
		double indouble = 0.0;
		try {
			indouble = Double.parseDouble(in);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		// Parsing happens before the zero check, so "0", "0.00" and "-0" all return zeroText.
		if(indouble==0){
			return zeroText;
		}
		return format(indouble, stocktype);
	}

	/**
	 * <p>
	 * 描述:将浮点数字保留几位小数后，转换成中文表现形式，例如，31.23万，输入的数字不能带，
	 * </p>
	 *
	 * @param in
	 *            输入
	 * @param keepNum
	 *            保留小数点
	 * @param isRound
	 *            是否四舍五入
	 * @return 字符串
	 */
	public static String formatToChinese(double in, int keepNum,
			boolean isRound) {
		// Thresholds are compared on absolute values, so negative amounts are scaled too. With
		// keepNum 2, 12345 gives "1.23万", 123456789 gives "1.23亿", and 9999 stays "9999.00".
		long wanyi = 1000000000000L;
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / wanyi) >= 1) {
				result = format(in / wanyi, keepNum, isRound) + "万亿";
			} else if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, keepNum, isRound) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, keepNum, isRound) + "万";
			} else {
				result = format(in, keepNum, isRound);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Amounts of 亿 and above keep 1 decimal; 万 amounts and smaller ones are rounded to whole
	 * numbers. For example, 256000 gives 25.6, which rounds to "26万".
	 */
	public static String formatToChinesePri(double in) {
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, 1, true) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, 0, true) + "万";
			} else {
				result = format(in, 0, true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 亿 and 万 amounts keep 2 decimals and smaller amounts are whole numbers; 56789 gives "5.68万".
	 */
	public static String formatToChineseCount(double in) {
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, 2, true) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, 2, true) + "万";
			} else {
				result = format(in, 0, true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 亿 keeps 2 decimals, while 万 and smaller amounts are whole numbers; 56789 gives "6万".
	 */
	public static String formatToChineseGb(double in) {
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, 2, true) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, 0, true) + "万";
			} else {
				result = format(in, 0, true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 亿 keeps 2 decimals and 万 keeps 3; 56789 gives "5.679万".
	 */
	public static String formatToChineseSide(double in) {
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, 2, true) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, 3, true) + "万";
			} else {
				result = format(in, 0, true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same thresholds and precision as formatToChineseCount; 123456789 gives "1.23亿".
	 */
	public static String formatToChineseWc(double in) {
		long yi = 100000000L;
		long wan = 10000L;
		String result = "";
		try {
			if (Math.abs(in / yi) >= 1) {
				result = format(in / yi, 2, true) + "亿";
			} else if (Math.abs(in / wan) >= 1) {
				result = format(in / wan, 2, true) + "万";
			} else {
				result = format(in, 0, true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * 描述:将浮点数字保留几位小数后，转换成中文表现形式，例如，31.23万，输入的数字不能带，
	 * </p>
	 *
	 * @param in
	 *            输入
	 * @param keepNum
	 *            保留小数点
	 * @param isRound
	 *            是否四舍五入
	 * @return 字符串
	 */
	public static String formatToChinese(String in, int keepNum, boolean isRound) {
		double temp = 0.0;
		try {
			// Unparseable text is formatted as 0, so keepNum 2 yields "0.00" rather than "".
			temp = Double.parseDouble(in);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			temp = 0.0;
		}
		return formatToChinese(temp, keepNum, isRound);
	}

	 public static double parseDouble(String str){
		// Empty input, as judged by StringUtils.isEmptyAsString, and any parse failure both return
		// 0, so callers cannot tell "0" from bad input.
		if(StringUtils.isEmptyAsString(str) ) {
			return 0;
		}
		try {
			return Double.parseDouble( str );
		} catch (Exception e) {
			return 0;
		}
	}


	public static float parseFloat(String str){
		if(StringUtils.isEmptyAsString(str) ) {
			return 0;
		}
		try {
			return Float.parseFloat( str );
		} catch (Exception e) {
			return 0;
		}
	}

}
