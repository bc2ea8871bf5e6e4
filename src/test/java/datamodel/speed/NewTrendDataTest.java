/*
 * Checks NewTrendData.fixTrend, which turns a day's raw ticks into one item per trading minute,
 * and the axis and label helpers that read the resulting list. The test sets the session times and
 * mid price before the call, and the minute grid, axis length and change rate asserted below all
 * follow from them.
 */
package datamodel.speed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

import datamodel.network.TimeCalculate;
import util.TimeHelper;

/** 分时: 一天的tick去掉非当天、开盘前的, 按分钟补齐, 午休不补 */
public class NewTrendDataTest {

	private static NewTrendDataItem tick(int date, int time, float price, float volume) {
		NewTrendDataItem item = new NewTrendDataItem();
		item.tradeDate = date;
		item.setTime(time);
		item.setPrice(price);
		item.setVolume(volume);
		return item;
	}

	private static NewTrendDataItem item(NewTrendData trend, int i) {
		return (NewTrendDataItem) trend.getTrendLineList().elementAt(i);
	}

	@Test
	public void fixesTicksIntoMinutes() {
		// server clock 2024-03-15 14:00, as .NET ticks
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(2024, Calendar.MARCH, 15, 14, 0, 0);
		TimeHelper.getInstance().setTicks(TimeCalculate.getInstance().CalTick(c.getTimeInMillis()));

		NewTrendData trend = new NewTrendData();
		trend.setWindCode("600000.SH");
		trend.setSecType(SecType.BaseHSStock);
		trend.setMidPrice(10f);
		// 9:30-11:30, 13:00-15:00 in minutes of day
		trend.setMarketOpenTime(570);
		trend.setMarketSuspendTime(690);
		trend.setMarketResumeTime(780);
		trend.setMarketCloseTime(900);
		Vector list = new Vector();
		// The tick dated the day before and the 9:25 tick before the 9:30 open are both dropped,
		// and the 9:25 volume is not added to the first minute.
		list.add(tick(20240314, 145900, 9.9f, 100));
		list.add(tick(20240315, 92500, 9.95f, 50));
		list.add(tick(20240315, 93000, 10.0f, 200));
		// Seconds are cut to the minute: 93320 lands on item 3, 9:33, while 9:31 and 9:32 are
		// filled in.
		list.add(tick(20240315, 93320, 10.2f, 300));
		list.add(tick(20240315, 112900, 10.1f, 400));
		list.add(tick(20240315, 130100, 10.3f, 500));
		trend.setTrendLineList(list);

		trend.fixTrend();

		// 9:30 to 11:30 is 121 minutes, then 13:00 and 13:01
		assertEquals(123, trend.getTrendLineList().size());
		for (int i = 0; i <= 120; i++) {
			int minute = 570 + i;
			assertEquals((minute / 60 * 100 + minute % 60) * 100, item(trend, i).getTime());
		}
		assertEquals(130000, item(trend, 121).getTime());
		assertEquals(130100, item(trend, 122).getTime());

		assertEquals(10.0f, item(trend, 0).getPrice(), 1e-6);
		assertEquals(200f, item(trend, 0).getVolume(), 1e-6);
		// gap minutes carry the previous price with no volume
		assertEquals(10.0f, item(trend, 2).getPrice(), 1e-6);
		assertEquals(0f, item(trend, 2).getVolume(), 1e-6);
		assertEquals(10.2f, item(trend, 3).getPrice(), 1e-6);
		assertEquals(300f, item(trend, 3).getVolume(), 1e-6);
		assertEquals(10.2f, item(trend, 118).getPrice(), 1e-6);
		assertEquals(10.1f, item(trend, 119).getPrice(), 1e-6);
		assertEquals(400f, item(trend, 119).getVolume(), 1e-6);
		assertEquals(10.1f, item(trend, 121).getPrice(), 1e-6);
		assertEquals(0f, item(trend, 121).getVolume(), 1e-6);
		assertEquals(10.3f, item(trend, 122).getPrice(), 1e-6);
		assertEquals(500f, item(trend, 122).getVolume(), 1e-6);

		assertEquals(10.3f, trend.getMaxPrice(), 1e-6);
		// The minimum is 10.0 because the dropped 9.9 and 9.95 ticks are left out of the price
		// range.
		assertEquals(10.0f, trend.getMinPrice(), 1e-6);
		// x axis: trading minutes since the open, lunch taken out
		assertEquals(240, trend.getTimeNum());
		// Item 122 is 13:01, minute 781; 781 - 570 is 211, and taking off the 90-minute lunch
		// gives 121.
		assertEquals(121, trend.setTrendX(122));
		// (10.3 - 10) / 10 = 0.03, measured from the mid price.
		assertEquals(0.03f, trend.pickChangedRate(122), 1e-6);
	}

	@Test
	public void emptyListAndSecondBreak() {
		NewTrendData trend = new NewTrendData();
		// live values before the first minute are dropped, as setNewVolume drops them
		trend.setNewVolume(100, 93000);
		trend.setNewAmount(1000, 93000);
		trend.setNewAvgPrice(10f);
		trend.setPosition(5);
		trend.setUpDownPosition(1);
		assertEquals(0, trend.getTrendLineList().size());

		// a lunch break and no second break: the second break has no labels
		trend.setMarketSuspendTime(690);
		trend.setMarketResumeTime(780);
		// Labels are minute-of-day values formatted as HH:mm: 690 gives 11:30 and 780 gives 13:00.
		assertEquals("11:30", trend.getSuspendIndicator());
		assertEquals("13:00", trend.getResumeIndicator());
		assertEquals("", trend.getSuspendIndicator1());
		assertEquals("", trend.getResumeIndicator1());
	}
}
