/*
 * Checks TimeCalculate's conversion from epoch milliseconds to .NET ticks, the formatting of ticks
 * as date and time strings, TimeHelper's clock fed with those ticks, and day arithmetic across
 * year ends and leap Februaries.
 */
package datamodel.network;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

import util.TimeHelper;

/** 日期计算与.NET ticks(自0001-01-01起的100纳秒数)的换算 */
public class TimeCalculateTest {

	/** 2024-03-15 09:35:20 的墙上时间, 以毫秒计 */
	private static long wallClock() {
		// A GMT calendar cleared first gives whole seconds with no zone offset, so the expected
		// tick value can be built from seconds alone.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(2024, Calendar.MARCH, 15, 9, 35, 20);
		return c.getTimeInMillis();
	}

	@Test
	public void ticks() {
		TimeCalculate tc = TimeCalculate.getInstance();
		// Epoch milliseconds 0 maps to the tick count of the Unix epoch, the offset added to
		// milliseconds times 10000.
		assertEquals(621355968000000000L, tc.CalTick(0));
		long ticks = tc.CalTick(wallClock());
		// 2024-03-15 is day 738959 since 0001-01-01
		assertEquals((738959L * 86400 + 9 * 3600 + 35 * 60 + 20) * 10000000L, ticks);
		assertEquals("20240315", tc.TicksToDate(ticks));
		assertEquals("093520", tc.TicksToTime(ticks));
		assertEquals("2024-03-15 09:35", tc.TicksToDate(ticks, "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void serverClock() {
		// the quote stack hands the server's clock over as .NET ticks
		TimeHelper.getInstance().setTicks(TimeCalculate.getInstance().CalTick(wallClock()));
		assertEquals("20240315", TimeHelper.getInstance().getDate());
		assertEquals("2024-03-15", TimeHelper.getInstance().getDate("yyyy-MM-dd"));
		assertEquals("0935", TimeHelper.getInstance().getTime().substring(0, 4));
		assertEquals("09:35:", TimeHelper.getInstance().getTimeEx().substring(0, 6));
	}

	@Test
	public void dates() {
		TimeCalculate tc = TimeCalculate.getInstance();
		assertEquals(1, tc.CalculateDays("20231231", "20240101"));
		assertEquals(366, tc.CalculateDays("2024-01-01", "2025-01-01"));
		assertEquals(-29, tc.CalculateDays("2024-03-01", "2024-02-01"));
		assertEquals(-367, tc.CalculateDays("20250102", "20240101"));
		// Days are counted by calendar date, not elapsed time: 23:00 to 01:00 two dates later is
		// only 26 hours, yet the result is 2.
		assertEquals(2, tc.CalculateDays("2024-03-14 23:00:00", "2024-03-16 01:00:00", "yyyy-MM-dd HH:mm:ss"));
		assertEquals("20240301", tc.DateFrom("20240228", 2));
		assertEquals("20230301", tc.DateFrom("20230227", 2));
		assertEquals("20240101", tc.DateFrom("20231231", 1));
		// The month is zero-based, so 1 is February: the day after the 28th is the 29th in a leap
		// year and the 1st otherwise.
		assertEquals(29, tc.GetTomorrowDate(2024, 1, 28));
		assertEquals(1, tc.GetTomorrowDate(2023, 1, 28));
	}
}
