/*
 * Formats a date as time elapsed: under a minute, whole minutes, whole hours, whole days below 30,
 * and otherwise the calendar date.
 */
package com.talrivan.faceworld.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 把时间显示为距现在多久 */
public class DayCount {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String format(Date date) {
		long delta = System.currentTimeMillis() - date.getTime();
		// A future date gives a negative delta and also lands here.
		if (delta < MINUTE) {
			return "刚刚";
		} else if (delta < HOUR) {
			return delta / MINUTE + "分钟前";
		} else if (delta < DAY) {
			// Example: 90 minutes ago is 5,400,000 ms, and dividing by HOUR gives "1小时前".
			return delta / HOUR + "小时前";
		} else if (delta < 30 * DAY) {
			return delta / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
