/*
 * Checks how TrendChartUtil maps hhmmss trade times onto a minute axis with the midday pause
 * removed, its formatting helpers, and isBeforeClose, which decides how far the trend line runs
 * against the server's clock. Session bounds are passed as minutes since midnight: 570 is 09:30,
 * 690 is 11:30 and 780 is 13:00.
 */
package wind.android.activity.speed.trendchart;

import static org.junit.Assert.assertEquals;

import datamodel.network.TimeCalculate;
import datamodel.speed.NewTrendDataItem;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.Test;

import util.TimeHelper;

/**
 * The trend chart's time axis: a 09:30–15:00 session with a 11:30–13:00 pause.
 */
public class TrendChartUtilTest {

	@Test
	public void tradeTimesMapOntoThePauseFreeAxis() {
		assertEquals(0f, TrendChartUtil.getTradeMarket(93000, 570, 690, 780, 0, 0), 0);
		// 11:29 is 119 minutes after 09:30; 11:45 lies in the pause and is held at 120; 13:01 is
		// 120 + 1; 15:00 is 240.
		assertEquals(119f, TrendChartUtil.getTradeMarket(112900, 570, 690, 780, 0, 0), 0);
		assertEquals(120f, TrendChartUtil.getTradeMarket(114500, 570, 690, 780, 0, 0), 0);
		assertEquals(121f, TrendChartUtil.getTradeMarket(130100, 570, 690, 780, 0, 0), 0);
		assertEquals(240f, TrendChartUtil.getTradeMarket(150000, 570, 690, 780, 0, 0), 0);
		assertEquals("09:30", TrendChartUtil.minuteToTime(570));
		assertEquals("1.23亿", TrendChartUtil.getNumToStr(123456789f, 0));
		assertEquals("", TrendChartUtil.getNumToStr(0f, 2));
	}

	/** the server's clock at a Beijing wall time, as the quote server's login sets it */
	private static void serverClock(int hour, int minute) {
		// Treating the wall time as UTC makes the epoch milliseconds carry the clock reading
		// itself.
		long wall = LocalDateTime.of(2026, 12, 16, hour, minute).toEpochSecond(ZoneOffset.UTC) * 1000;
		TimeHelper.getInstance().setTicks(TimeCalculate.getInstance().CalTick(wall));
	}

	@Test
	public void lineRunsToNowDuringTheSessionAndToTheEndOnceItIsOver() {
		NewTrendDataItem last = new NewTrendDataItem();
		last.tradeTime = 94000;
		serverClock(10, 0);
		// During the session on the chart's own trading day the result is a finite index; another
		// day, or a clock past the close, gives Integer.MAX_VALUE.
		assertEquals(20, TrendChartUtil.isBeforeClose(1, 20261216, last, 570, 900, 690, 780, 0, 0, 240));
		assertEquals(Integer.MAX_VALUE, TrendChartUtil.isBeforeClose(1, 20261215, last, 570, 900, 690, 780, 0, 0, 240));
		serverClock(15, 30);
		assertEquals(Integer.MAX_VALUE, TrendChartUtil.isBeforeClose(1, 20261216, last, 570, 900, 690, 780, 0, 0, 240));
	}
}
