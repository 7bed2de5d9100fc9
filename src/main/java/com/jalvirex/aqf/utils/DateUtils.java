/*
 * Decides whether quotes should refresh at a given instant. It turns the instant into a Beijing
 * weekday and minute of day and checks them against one market's session table. It also converts
 * minutes of day to and from "HH:mm" text.
 */
package com.jalvirex.aqf.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Trading-time and minute-of-day helpers. Trading hours are Beijing time (Asia/Shanghai) whatever
 * the device's time zone. There is no holiday calendar: every Monday to Friday counts as a trading
 * day.
 */
public class DateUtils {

	/**
	 * Because the zone is fixed here, a device set to another zone still reads 9:15 Beijing time
	 * as 9:15.
	 */
	private static final TimeZone TRADE_TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	/**
	 * 沪深: 9:15-11:30, 13:00-15:15 (集合竞价 and the index-futures sessions included)
	 */
	private static final int[][] AB_SESSIONS = { { 9 * 60 + 15, 11 * 60 + 30 }, { 13 * 60, 15 * 60 + 15 } };
	/**
	 * 港股: 9:00-12:00, 13:00-16:10 (auctions included). Services showing any market use "HK", so
	 * this window also covers the AB one.
	 */
	private static final int[][] HK_SESSIONS = { { 9 * 60, 12 * 60 }, { 13 * 60, 16 * 60 + 10 } };

	private DateUtils() {
	}

	/**
	 * 判断当前是否为交易时间，以决定定时器是否刷新数据
	 * @param millis 时间（毫秒）
	 * @param market "HK" for the Hong Kong sessions; any other value uses the AB sessions
	 * @return true on a weekday inside a session, both ends included
	 */
	public static boolean isRefreshTime(long millis, String market) {
		Calendar calendar = Calendar.getInstance(TRADE_TIME_ZONE);
		calendar.setTimeInMillis(millis);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			return false;
		}
		int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		// Only an exact "HK" selects the Hong Kong table; null or "hk" use the AB sessions.
		int[][] sessions = "HK".equals(market) ? HK_SESSIONS : AB_SESSIONS;
		for (int[] session : sessions) {
			// Both ends are inclusive, e.g. 11:30 (690) is inside, while 11:31 and 12:59 are not.
			if (minute >= session[0] && minute <= session[1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将当天的分钟数转换为时间
	 * @param minute 从零点起的分钟数，如 689
	 * @return "HH:mm"，如 "11:29"
	 */
	public static String getTimeByMinute(int minute) {
		// Minutes of 1440 and above are not wrapped to the next day, so 1500 gives "25:00".
		int hour = minute / 60;
		int min = minute % 60;
		return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min;
	}

	/**
	 * 将时间转换为当天的分钟数，getTimeByMinute 的逆运算
	 * @param time "H:mm" 或 "HH:mm"，如 "11:29"
	 * @return 分钟数，如 689; -1 when the text is not a time
	 */
	public static int getIntDate(String time) {
		if (time == null) {
			return -1;
		}
		int index = time.indexOf(':');
		if (index <= 0) {
			return -1;
		}
		try {
			int hour = Integer.parseInt(time.substring(0, index).trim());
			// Parts are not range-checked, so "9:75" gives 615, while extra text such as
			// "11:29:00" fails the parse and yields -1.
			int minute = Integer.parseInt(time.substring(index + 1).trim());
			return hour * 60 + minute;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
