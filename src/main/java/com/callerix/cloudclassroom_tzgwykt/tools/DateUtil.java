package com.callerix.cloudclassroom_tzgwykt.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: the time strings the app stores and compares ("yyyy-MM-dd HH:mm:ss", as in the
 * course create_time of the server and SQLite datetime()) and the year / month tabs.
 */
public class DateUtil {

	/** Number of years offered in the year tabs (current year first). */
	private static final int YEAR_COUNT = 5;

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// fixed locale keeps the output independent of the device locale, so it compares with the
		// stored strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 当前日期 "yyyy-MM-dd"
	 */
	public static String getdate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 相对今天若干天的时间 "yyyy-MM-dd HH:mm:ss"; getBetweenTime(-30) is 30 days ago.
	 */
	public static String getBetweenTime(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries over into month and year, and the time of day is kept. For example,
		// -30 from 10 March gives 8 February in a non-leap year.
		cal.add(Calendar.DAY_OF_MONTH, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(cal.getTime());
	}

	/**
	 * 年份列表 "yyyy", current year first, then the previous years ("本年度" is index 0).
	 */
	public static String[] Arr_YearsDate() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[YEAR_COUNT];
		for (int i = 0; i < YEAR_COUNT; i++) {
			// For current year Y the array is Y, Y-1, ..., Y-4.
			years[i] = String.valueOf(year - i);
		}
		return years;
	}

	/**
	 * 年份列表 with a leading "all years" entry, then current year first. The caller labels entry 0
	 * "全部" itself and keeps the courses whose create_time contains the entry, so entry 0 is the
	 * empty string, which every create_time contains.
	 */
	public static String[] Arr_YearsDate1() {
		String[] years = Arr_YearsDate();
		String[] all = new String[years.length + 1];
		all[0] = "";
		System.arraycopy(years, 0, all, 1, years.length);
		return all;
	}

	/**
	 * 本年已过的月份 "MM", current month first down to "01" (the same newest-first order the caller
	 * uses for past years).
	 */
	public static String[] Arr_MonthDate() {
		// Calendar.MONTH is 0-based, hence the +1. In May the array is {"05","04","03","02","01"}.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String[] months = new String[month];
		for (int i = 0; i < month; i++) {
			int m = month - i;
			// The value is zero padded so it matches the "MM" part of the stored "yyyy-MM-dd"
			// strings.
			months[i] = m < 10 ? "0" + m : String.valueOf(m);
		}
		return months;
	}
}
