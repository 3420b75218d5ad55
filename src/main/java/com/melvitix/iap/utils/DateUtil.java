/*
 * Formats and parses timestamps through three shared SimpleDateFormat patterns. The format helpers
 * turn epoch milliseconds into text, and the parsers turn text back into numbers. On failure the
 * parsers log through Logger and return a sentinel instead of throwing. hasDaysPassed compares two
 * parsed times with a day offset. Every method uses the same static formatter instances.
 */
package com.melvitix.iap.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 和日期相关的工具类
 */
public class DateUtil {

	/**
	 * The one-argument constructor uses the device's default time zone and locale.
	 */
	public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public final static SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyyMM");

	// 指示该类不会被实例化
	private DateUtil() {
		throw new AssertionError();
	}

	/**
	 * 按指定格式格式化毫秒数
	 * 
	 * @param time
	 * @param sdf
	 * @return
	 */
	public static String formatTime(long time, SimpleDateFormat sdf) {
		// time is milliseconds since the epoch.
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * 毫秒数转成String:yyyy-MM-dd HH:mm:ss
	 * <p>
	 * 注意 : SimpleDateFormat是线程不安全的
	 * 
	 * @param time
	 * @return String yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(long time) {
		return formatTime(time, DATE_TIME_FORMAT);
	}

	/**
	 * 获取当前时间的毫秒数
	 * 
	 * @return
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	public static String nowString() {
		return formatDateTime(now());
	}

	public static String formatNow(SimpleDateFormat sdf) {
		return formatTime(now(), sdf);
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的字符串解析为毫秒数，解析失败返回-1
	 * 
	 * @return
	 */
	public static long parseDateTime(String time) {
		long binTime = -1;
		try {
			// Any exception, such as one from a malformed string, is logged and leaves -1, which
			// is also the value for one millisecond before the epoch.
			Date relTime = DATE_TIME_FORMAT.parse(time);
			binTime = relTime.getTime();
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e("解析日期出错", e);
		}
		return binTime;
	}

	/**
	 * 根据yyyyMM格式字符串解析月份，解析失败返回-2
	 * 
	 * @param yearMonthStr
	 * @return
	 */
	public static int parseYearMonth(String yearMonthStr) {
		int month = -2;
		try {
			// Calendar.MONTH is zero-based, hence the +1; for example "201903" gives 3. Default
			// lenient parsing rolls an out-of-range month into the next year, so "201913" yields
			// 1.
			Date date = YEAR_MONTH_FORMAT.parse(yearMonthStr);// 解析月份字符串
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);// 设置自定义日期为当前解析日期
			month = calendar.get(Calendar.MONTH) + 1;
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e("解析月份出错", e);
		}
		return month;
	}

	/**
	 * 判断两个以yyyy-MM-dd HH:mm:ss格式表示的时间中，date2是否不早于date1加上days天
	 * 
	 * @param date1
	 *            较小的时间
	 * @param date2
	 *            较大的时间
	 * @param days
	 *            指定天数
	 * @return true date1加上days天不晚于date2; false 否则或解析失败
	 */
	public static boolean hasDaysPassed(String date1, String date2, int days) {

		boolean passed = true;

		Date d1;
		Date d2;
		try {
			d1 = DATE_TIME_FORMAT.parse(date1);
			d2 = DATE_TIME_FORMAT.parse(date2);

			Calendar calendar = Calendar.getInstance();
			// d1加上days天的时间为d3
			calendar.setTime(d1);
			// Calendar.add rolls across month and year ends, and a negative days value moves d1
			// backwards.
			calendar.add(Calendar.DATE, days);
			Date d3 = calendar.getTime();
			// 比较d3是否不晚于d2
			if (d3.compareTo(d2) <= 0) {
				passed = true;
			} else {
				passed = false;
			}
		} catch (Exception e) {
			// Any parse failure returns false.
			passed = false;
			com.orhanobut.logger.Logger.e("解析日期出错", e);
		}
		return passed;
	}

}
