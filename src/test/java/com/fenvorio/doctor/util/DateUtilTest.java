/*
 * Checks DateUtil's formatting and parsing. The today, yesterday and just-now cases are computed
 * from the current clock so they hold whenever the test runs. Fixed past dates check the full
 * year-month-day form, and odd input checks the fallback values.
 */
package com.fenvorio.doctor.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
	/**
	 * Calendar.add rolls over month and year bounds, so daysAgo(1, ...) on the first of a month
	 * still gives the previous month's last day.
	 */
	private static String daysAgo(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	@Test
	public void dayDescriptions() {
		assertEquals("今天", DateUtil.getDateDesc(daysAgo(0, "yyyy-MM-dd")));
		assertEquals("昨天", DateUtil.getDateDesc(daysAgo(1, "yyyy-MM-dd")));
		assertEquals("2001年2月3日", DateUtil.getDateDesc("2001-02-03"));
		assertEquals("2001年2月3日", DateUtil.getDataymd("2001-02-03"));
		String year = new SimpleDateFormat("yyyy").format(new Date());
		// A date in the current year comes back without its year.
		assertEquals("3月4日", DateUtil.getDataymd(year + "-03-04"));
		assertEquals("", DateUtil.getDateDesc(""));
	}

	@Test
	public void timesWithinToday() {
		// A time formatted to the current minute reads as just now.
		assertEquals("刚刚", DateUtil.getDateYMD(daysAgo(0, "yyyy-MM-dd HH:mm")));
		assertEquals("2001年2月3日 04:05", DateUtil.getDateYMDHM("2001-02-03 04:05"));
		assertEquals("07", DateUtil.formatInt(7));
	}

	@Test
	public void daysBetweenAndParsing() throws Exception {
		// Counting across February of a leap year gives 2; swapping the arguments gives -2.
		assertEquals(2, DateUtil.getDaysBetween("2024-02-28", "2024-03-01"));
		assertEquals(-2, DateUtil.getDaysBetween("2024-03-01", "2024-02-28"));
		// Input that does not parse gives 0 from getDateTime and getDate, and an empty string
		// gives -1 from getDateDifference.
		assertEquals(0, DateUtil.getDateTime("0"));
		assertEquals(0, DateUtil.getDate("not a date"));
		assertEquals(-1, DateUtil.getDateDifference(""));
		assertEquals(2, DateUtil.getDateDifference("2001-02-03 04:05:06"));
		assertEquals(3, DateUtil.getCalendarFromNow(3).size());
	}
}
