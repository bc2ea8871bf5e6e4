/*
 * Checks how NewKLineData.setDate decides, for each cycle, whether a quote time updates the last
 * bar or appends a new one, and the KlineParamentCycle helpers behind the minute and hour cases.
 * Each case starts from a one-bar series built by kline and reads the bar count and the last bar
 * after each call.
 */
package datamodel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;

/** K线周期: 新的行情时间落在最后一根K线内还是开新K线 */
public class KlineParamentCycleTest {

	/**
	 * Builds a series of one bar with the given date, time and cycle and a close of 10; the cycle
	 * is set on both the bar and the series.
	 */
	private static NewKLineData kline(int cycle, int date, int time) {
		NewKLineDataItem item = new NewKLineDataItem();
		item.data = date;
		item.time = time;
		item.klineType = cycle;
		item.close = 10;
		Vector list = new Vector();
		list.add(item);
		NewKLineData data = new NewKLineData();
		data.setKlineType(cycle);
		data.setKlineList(list);
		return data;
	}

	private static NewKLineDataItem last(NewKLineData data) {
		return (NewKLineDataItem) data.getKlineList().lastElement();
	}

	@Test
	public void dayWeekMonthBars() {
		NewKLineData day = kline(KlineParamentCycle.Day, 20240314, 150000);
		day.setDate(20240314, 150100);
		// A date earlier than the bar's is not appended, so the count stays at one.
		day.setDate(20240313, 100000);
		assertEquals(1, day.getKlineList().size());
		day.setDate(20240315, 93000);
		assertEquals(2, day.getKlineList().size());
		assertEquals(20240315, last(day).data);

		// Tuesday 12th, Thursday 14th, then Tuesday 19th
		NewKLineData week = kline(KlineParamentCycle.Week, 20240312, 150000);
		// A later date in the same week rewrites the bar's date instead of adding a bar.
		week.setDate(20240314, 100000);
		assertEquals(1, week.getKlineList().size());
		assertEquals(20240314, last(week).data);
		week.setDate(20240319, 100000);
		assertEquals(2, week.getKlineList().size());

		NewKLineData month = kline(KlineParamentCycle.Month, 20240314, 150000);
		month.setDate(20240329, 100000);
		assertEquals(1, month.getKlineList().size());
		month.setDate(20240401, 100000);
		assertEquals(2, month.getKlineList().size());
		assertEquals(KlineParamentCycle.Month, last(month).klineType);
	}

	@Test
	public void minuteAndHourBars() {
		// five-minute bars close on minutes ending in 5 or 0
		NewKLineData five = kline(KlineParamentCycle.FiveMinite, 20240315, 93600);
		// A date of 0 carries no date: 93600 and 94000 both fall in the bar ending at 94000, so
		// only the bar's time moves.
		five.setDate(0, 94000);
		assertEquals(1, five.getKlineList().size());
		assertEquals(94000, last(five).time);
		// 94100 starts the next five-minute bar, which takes its date from the previous bar
		// because the tick gave none.
		five.setDate(0, 94100);
		assertEquals(2, five.getKlineList().size());
		assertEquals(20240315, last(five).data);
		// 93100 and 93500 share the bar ending at 93500, 93600 belongs to the one ending at 94000,
		// and 95800 and 100000 share the bar ending on the hour.
		assertTrue(KlineParamentCycle.isSameFiveMinite(93100, 93500));
		assertFalse(KlineParamentCycle.isSameFiveMinite(93500, 93600));
		assertFalse(KlineParamentCycle.isSameFiveMinite(101600, 102900));
		assertTrue(KlineParamentCycle.isSameFiveMinite(95800, 100000));

		// hour bars close on the full hour
		NewKLineData hour = kline(KlineParamentCycle.Hour, 20240315, 103000);
		hour.setDate(20240315, 110000);
		assertEquals(1, hour.getKlineList().size());
		// 110000 still closes the hour bar that 103000 opened, while 110100 opens the bar ending
		// at 120000.
		hour.setDate(20240315, 110100);
		assertEquals(2, hour.getKlineList().size());
		assertEquals(KlineParamentCycle.Hour, last(hour).klineType);
		assertFalse(KlineParamentCycle.isSameHour(103000, 111500));
		assertFalse(KlineParamentCycle.isSameHour(100000, 103000));
		assertFalse(KlineParamentCycle.isSameHour(103000, 130000));
		// a tick without a date stays in the hour bar
		hour.setDate(0, 113000);
		assertEquals(2, hour.getKlineList().size());
		assertEquals(113000, last(hour).time);
	}
}
