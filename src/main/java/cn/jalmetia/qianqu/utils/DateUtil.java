/*
 * Turns dates and timestamps into display strings.
 */
package cn.jalmetia.qianqu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 日期，如2014-05-13，用来判断是否同一天 */
	public static String formatDateb(Date date) {
		// Uses a new formatter on each call, so it is safe across threads, in the device's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 友好的时间：刚刚、x分钟前、x小时前、x天前，一个月以前的显示日期 */
	public static String friendlyTime(long time) {
		// Integer division floors each unit: 7,199 seconds gives "1小时前"; from 30 days (2,592,000
		// s) on, the date is shown instead. A time in the future gives negative seconds, which
		// reads as "刚刚".
		long seconds = (System.currentTimeMillis() - time) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		}
		return formatDateb(new Date(time));
	}
}
