/*
 * Checks DateUtil.friendlyTime's relative labels at several ages and its switch to a plain
 * year-month-day date for old times, and that formatDateb gives the same date string.
 */
package cn.jalmetia.qianqu.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	private static final long MINUTE = 60 * 1000L;

	@Test
	public void friendlyTimeCountsBackFromNow() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtil.friendlyTime(now - 30 * 1000L));
		assertEquals("5分钟前", DateUtil.friendlyTime(now - 5 * MINUTE));
		assertEquals("3小时前", DateUtil.friendlyTime(now - 3 * 60 * MINUTE));
		assertEquals("2天前", DateUtil.friendlyTime(now - 2 * 24 * 60 * MINUTE));
	}

	@Test
	public void friendlyTimeShowsTheDateAfterAMonth() {
		Calendar c = Calendar.getInstance();
		// Only the date fields change; the time of day stays the current one, which does not alter
		// the date string.
		c.set(2014, Calendar.MAY, 13);
		assertEquals("2014-05-13", DateUtil.friendlyTime(c.getTimeInMillis()));
		assertEquals("2014-05-13", DateUtil.formatDateb(c.getTime()));
	}
}
