/*
 * Checks NewKLineData's indicators against hand-worked values: caclueAvarage fills the moving
 * averages, and setSelectedIndictor computes KDJ for 1, MACD for 2 and RSI for 4 into each bar.
 * Bars are built from high, low and close only, and flat bars use one price for all three.
 */
package datamodel.speed;

import static org.junit.Assert.assertEquals;

import datamodel.network.KlineParamentCycle;

import java.util.Vector;

import org.junit.Test;

/** K线指标: 均线、KDJ、MACD、RSI, 期望值为手算 */
public class NewKLineDataTest {

	private static NewKLineData kline(float[][] bars) {
		Vector list = new Vector();
		for (float[] b : bars) {
			NewKLineDataItem item = new NewKLineDataItem();
			item.high = b[0];
			item.low = b[1];
			item.close = b[2];
			list.add(item);
		}
		NewKLineData data = new NewKLineData();
		data.setKlineList(list);
		return data;
	}

	private static NewKLineData closes(float... c) {
		float[][] bars = new float[c.length][];
		for (int i = 0; i < c.length; i++) {
			bars[i] = new float[] { c[i], c[i], c[i] };
		}
		return kline(bars);
	}

	private static NewKLineDataItem bar(NewKLineData data, int i) {
		return (NewKLineDataItem) data.getKlineList().elementAt(i);
	}

	@Test
	public void movingAverages() {
		float[] c = new float[20];
		for (int i = 0; i < 20; i++) {
			c[i] = i + 1;
		}
		NewKLineData data = closes(c);
		data.caclueAvarage();
		// An average stays 0 until its window is full: with closes 1 to 20, bar 3 has only four
		// closes, and bar 4 averages 1 through 5 to 3.
		assertEquals(0f, bar(data, 3).avarage5, 1e-5);
		assertEquals(3f, bar(data, 4).avarage5, 1e-5);
		assertEquals(18f, bar(data, 19).avarage5, 1e-5);
		assertEquals(5.5f, bar(data, 9).avarage10, 1e-5);
		assertEquals(15.5f, bar(data, 19).avarage10, 1e-5);
		assertEquals(0f, bar(data, 18).avarage20, 1e-5);
		assertEquals(10.5f, bar(data, 19).avarage20, 1e-5);
	}

	@Test
	public void kdj() {
		NewKLineData data = kline(new float[][] { { 10, 10, 10 }, { 11, 9, 10.5f }, { 12, 10, 11.8f } });
		data.setSelectedIndictor(1);
		// RSV 75, then 93.33 over the window high 12 / low 9
		assertEquals(58.3333f, bar(data, 1).K, 1e-3);
		assertEquals(52.7778f, bar(data, 1).D, 1e-3);
		assertEquals(69.4444f, bar(data, 1).J, 1e-3);
		assertEquals(70.0f, bar(data, 2).K, 1e-3);
		assertEquals(58.5185f, bar(data, 2).D, 1e-3);
		assertEquals(92.9630f, bar(data, 2).J, 1e-3);
	}

	@Test
	public void macd() {
		// 36 flat bars at 10, then two at 11
		float[] c = new float[38];
		for (int i = 0; i < 38; i++) {
			c[i] = i < 36 ? 10 : 11;
		}
		NewKLineData data = closes(c);
		data.setSelectedIndictor(2);
		// DIF = EMA12 - EMA26; DEA = EMA9 of DIF; histogram 2 * (DIF - DEA)
		assertEquals(0f, bar(data, 35).macd[0], 1e-6);
		// After a flat run a step of 1.0 moves EMA12 by 2/13 and EMA26 by 2/27, so DIF = 2/13 -
		// 2/27 = 28/351, and DEA takes 2/10 of that.
		assertEquals(28f / 351, bar(data, 36).macd[0], 1e-5);
		assertEquals(0.2f * 28 / 351, bar(data, 36).macd[1], 1e-5);
		assertEquals(17416f / 123201, bar(data, 37).macd[0], 1e-5);
		assertEquals(0.041036f, bar(data, 37).macd[1], 1e-5);
		assertEquals(0.200653f, bar(data, 37).macd[2], 1e-5);
	}

	@Test
	public void rsi() {
		NewKLineData data = closes(10, 11, 10.5f, 11.5f, 12, 11, 12.5f, 12);
		data.setSelectedIndictor(4);
		// gains 4.0, losses 1.5 over the first six changes; then Wilder smoothing of a 0.5 fall
		assertEquals(72.7273f, bar(data, 6).rsi_A, 1e-3);
		assertEquals(65.5738f, bar(data, 7).rsi_A, 1e-3);
		assertEquals(0f, bar(data, 5).rsi_A, 1e-6);
		// too few bars for the 12-bar RSI
		assertEquals(0f, bar(data, 7).rsi_B, 1e-6);
	}

	@Test
	public void liveDataOnDailyAndWeeklyBars() {
		// a price before any bar is loaded is dropped
		NewKLineData daily = new NewKLineData();
		daily.setNewPrice(10f);
		assertEquals(0, daily.getKlineList().size());

		// weeks run Sunday to Saturday: a date in the bar's week moves the bar's date on
		NewKLineData week = closes(10);
		week.setKlineType(KlineParamentCycle.Week);
		bar(week, 0).data = 20240312;
		week.assignDate(20240314);
		assertEquals(20240314, bar(week, 0).data);
		// Friday 15th is in the week after Saturday 9th
		bar(week, 0).data = 20240309;
		week.assignDate(20240315);
		assertEquals(20240309, bar(week, 0).data);
	}
}
