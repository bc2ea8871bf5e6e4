/*
 * Keeps a series of candlestick bars (NewKLineDataItem) in klineList and derives from them a
 * close-price range, 5/10/20-bar moving averages, KDJ, RSI and MACD, each written back onto the
 * bars. Live pushes arrive through the synchronized setters: setDate decides, by klineType,
 * whether a tick extends the last bar or appends a new bar started from item.copy() of it, and the
 * price, volume, amount, high, low, open, settle and position setters then change fields of
 * whichever bar is last. For day, week and month bars, volume and amount are rebuilt as
 * preVolume/preAmount plus a cumulative pushed value, so setDate must run before those setters
 * when a period rolls over. setNewPrice refreshes the last bar's averages and re-runs the
 * indicator chosen by setSelectedIndictor. assignTime and assignDate apply the HHMMSS and yyyymmdd
 * period rules below to prepare tempNew for a new bar.
 */
package datamodel.speed;

import datamodel.network.KlineParamentCycle;
import datamodel.network.WFTType;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class NewKLineData {

	// K线数组
	private Vector klineList = new Vector();
	// K线类型
	private int klineType;
	// K线时间
	public int marketOpenTime, marketCloseTime; // 开市/闭市时间
		private String windCode;
	// 数据的小数点
	private int pointNum;

	// 新数据存储对象
	private NewKLineDataItem tempNew = null;
	// 历史累计成交量
	private float preVolume;
	/**
	 * Same role as preVolume, but for amount in setNewAmount.
	 */
	private float preAmount;
	/**
	 * setDate records the last bar's volume and amount here for five-minute and hour bars, and
	 * resets both to 0 when it appends a bar.
	 */
	private float preVolumeMin;
	private float preAmountMin;
	// 是否是分钟线图
	private boolean bMinuteTime = false;
	/**
	 * Set by setDate when a week or month bar starts or moves to a later date. While it is false,
	 * a tick with the same date only gets false back and changes nothing.
	 */
	private boolean isFirst = false;
	private float sumVolumnTemp = 0;

	// 价格最大最小值
	private float maxPrice = Float.MIN_VALUE;
	private float minPrice = Float.MAX_VALUE;
	/**
	 * Largest bar volume seen by caclueMaxMin.
	 */
	private float maxIndicator = 0;
	// 价格中线
	private float midPrice = 0;

	/**
	 * Indicator to recompute after each price push: 1 runs KDJ, 2 runs MACD, 4 runs RSI, and 0
	 * (moving averages) needs no extra pass.
	 */
	private int selectedIndictor = 0;
	public NewKLineData(){
		klineList = new Vector();
		selectedIndictor = 0;
		klineType = KlineParamentCycle.Day;
		pointNum = 2;
		maxPrice = Float.MIN_VALUE;
		minPrice = Float.MAX_VALUE;
		maxIndicator = 0;
		midPrice = 0;
	}
	public void setPointNum(int num) {
		pointNum = num;
	}

	public void setWindCode(String wc) {
		this.windCode = wc;
	}

	public int getKlineType() {
		return klineType;
	}
	
	public  void setKlineType(int type){
		klineType = type;
	}
	public Vector getKlineList() {
		return klineList;
	}
	public String getWindCode(){
		return windCode;
	}
	
	/**
	 * Only swaps the list reference. The cached max, min and mid and the per-bar indicators are
	 * not recomputed here.
	 */
	public void setKlineList(Vector list){
		klineList = list;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public float getMaxIndicator() {
		return maxIndicator;
	}

	public float getMidPrice() {
		return midPrice;
	}
	public void setMidPrice(float mid){
		midPrice = mid;
	}
	/**
	 * Scans bars from position to the end, using close for the price range and volume for
	 * maxIndicator. Because maxPrice and minPrice are not reset first, the range can only widen
	 * across calls. Example: closes 10 and 14 give max 14, min 10 and midPrice 12.
	 */
	public void caclueMaxMin(int position) {
		for (int i = position; i < klineList.size(); i++) {
			NewKLineDataItem tdi = (NewKLineDataItem) klineList.elementAt(i);

			if (tdi.close > maxPrice)
				maxPrice = tdi.close;
			if (tdi.close < minPrice)
				minPrice = tdi.close;
			if (tdi.volume  > maxIndicator)
				maxIndicator = tdi.volume ;
		}
		this.midPrice = (this.maxPrice + this.minPrice) / 2f;
	}
	
	/**
	 * Three passes are used. The first zeroes the averages, the second stores rolling sums in the
	 * avarage fields, and the third divides them. The rolling step reads the previous bar's sum,
	 * so the division must stay in its own final pass.
	 */
	public void caclueAvarage() {
		for (int i = 0 ; i < klineList.size(); i++) {
			NewKLineDataItem item = (NewKLineDataItem)klineList.elementAt(i);
			item.avarage5 = 0;
			item.avarage10 = 0;
			item.avarage20 = 0;
		}

		for (int i = 0 ; i < klineList.size(); i++) {
			NewKLineDataItem item = (NewKLineDataItem)klineList.elementAt(i);
			NewKLineDataItem bar;
			// The first 5-bar sum is seeded at bar 4 from closes 0..4.
			if (i == 4) {
				for (int j = 0 ; j < 5; j++) {
					bar = (NewKLineDataItem)klineList.elementAt(j);
					item.avarage5 += bar.close;
				}
			} else if (i > 4) {
				bar = (NewKLineDataItem)klineList.elementAt(i - 1);
				item.avarage5 = bar.avarage5;
				bar = (NewKLineDataItem)klineList.elementAt(i - 5);
				item.avarage5 -= bar.close;

				item.avarage5 += item.close;
			}

			// The first 10-bar sum is built from two 5-bar sums: bars 0..4 (held on bar i-5) plus
			// bars 5..9 (held on bar i).
			if (i == 9) {
				bar = (NewKLineDataItem)klineList.elementAt(i - 5);
				item.avarage10 = bar.avarage5;
				item.avarage10 += item.avarage5;
			} else if (i > 9) {
				bar = (NewKLineDataItem)klineList.elementAt(i - 1);
				item.avarage10 = bar.avarage10;
				bar = (NewKLineDataItem)klineList.elementAt(i - 10);
				item.avarage10 -= bar.close;

				item.avarage10 += item.close;
			}

			// The first 20-bar sum likewise joins the 10-bar sums held on bar 9 and bar 19.
			if (i == 19) {
				bar = (NewKLineDataItem)klineList.elementAt(i - 10);
				item.avarage20 = bar.avarage10;
				item.avarage20 += item.avarage10;
			} else if (i > 19) {
				bar = (NewKLineDataItem)klineList.elementAt(i - 1);
				item.avarage20 = bar.avarage20;
				bar = (NewKLineDataItem)klineList.elementAt(i - 20);
				item.avarage20 -= bar.close;

				item.avarage20 += item.close;
			}
		}

		// Only bars with a full window are divided, so earlier bars keep 0. Example: closes
		// 1,2,3,4,5 leave bar 4 with a sum of 15, which becomes avarage5 = 3.
		for (int i = 0 ; i < klineList.size(); i++) {
			NewKLineDataItem item = (NewKLineDataItem)klineList.elementAt(i);

			if (i >= 4) {
				item.avarage5 /= 5f;
			}

			if (i >= 9) {
				item.avarage10 /= 10f;
			}

			if (i >= 19) {
				item.avarage20 /= 20f;
			}
		}
	}

	/**
	 * Needs at least three bars. Bar 0 is seeded with K, D and J of 50, and callKDJItem then fills
	 * bars 1 onward, each step reading the bar before it.
	 */
	public void calcKDJ() {
		int period  = 2;
		int Len = klineList.size();

		if (period > Len - 1)
			return;

		// This loop runs once, for bar 0 only.
		for (int i = 0; i < 1; i++) {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
			kd.K = 50f;
			kd.D = 50f;
			kd.J = 50f;
		}

		for (int i = period - 1; i < Len; i++)
			callKDJItem(period, i);
	}

	/**
	 * The high/low window runs from max(i-8, 1) up to bar i inclusive, so it holds at most nine
	 * bars and never includes bar 0. RSV is where the close sits in that range, scaled to 0..100.
	 * K and D are each one third of the new value plus two thirds of the previous one. Example:
	 * previous K = D = 50 and RSV 80 give K 60, D 53.33 and J 73.33.
	 */
	private void callKDJItem(int period, int i) {
		if (period > klineList.size() - 1)
			return;

		NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
		NewKLineDataItem kdPrv = (NewKLineDataItem) klineList
				.elementAt(i - 1);

		float[] highLow = this.getMaxMinValue(((i - 8) > 0 ? (i - 8) : 1),
				i + 1);
		double h = highLow[0];
		double l = highLow[1];
		double rsvs;

		// A flat window would divide by zero, so the previous RSV is reused instead.
		if (h == l) {
			rsvs = rsvPreValue;
		} else {
			rsvs = ((kd.close - l) / (h - l)) * 100;
		}
		rsvPreValue = rsvs;
		// K and D are capped at 100, and J is clamped to 0..100.
		kd.K = (float) (rsvs / 3f + 2f * kdPrv.K / 3f);
		if (kd.K > 100)
			kd.K = 100;
		kd.D = (float) (kd.K / 3f + 2f * kdPrv.D / 3f);
		if (kd.D > 100)
			kd.D = 100;
		kd.J = (float) (3 * kd.K - 2 * kd.D);
		if (kd.J > 100)
			kd.J = 100;
		else if (kd.J < 0)
			kd.J = 0;
	}
	/**
	 * Last RSV computed. It carries over between bars and between calcKDJ calls, and it starts at
	 * 0.
	 */
	private double rsvPreValue;
	/**
	 * Highest high and lowest low over bars start to end-1, with end clipped to the list size. An
	 * empty range returns {Float.MIN_VALUE, Float.MAX_VALUE} unchanged.
	 */
	public float[] getMaxMinValue(int start, int end) {
		float[] result = { Float.MIN_VALUE, Float.MAX_VALUE };
		for (int i = start; i < end && i < klineList.size(); i++) {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
			if (kd.high > result[0])
				result[0] = kd.high;
			if (kd.low < result[1])
				result[1] = kd.low;
		}
		return result;
	}
	/**
	 * Same scan over DIF, DEA and histogram (macd[0..2]). Each scanned bar must already have macd
	 * allocated by calcMACD.
	 */
	public float[] getMACDMaxMinValue(int start, int end) {
		float[] result = { Float.MIN_VALUE, Float.MAX_VALUE };
		for (int i = start; i < end && i < klineList.size(); i++) {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
			if (kd.macd[0] > result[0])
				result[0] = kd.macd[0];
			if (kd.macd[1] > result[0])
				result[0] = kd.macd[1];
			if (kd.macd[2] > result[0])
				result[0] = kd.macd[2];
			if (kd.macd[0] < result[1])
				result[1] = kd.macd[0];
			if (kd.macd[1] < result[1])
				result[1] = kd.macd[1];
			if (kd.macd[2] < result[1])
				result[1] = kd.macd[2];
		}
		return result;
	}
	/**
	 * The 6-bar RSI goes into rsi_A and the 12-bar RSI goes into rsi_B.
	 */
	public void calcRSI() {
		calcSubRSI(6, NewKLineDataItem.RSI_A_LINE);
		calcSubRSI(12, NewKLineDataItem.RSI_B_LINE);
	}

	/**
	 * Needs at least period+1 bars. The first value uses plain averages of the gains and losses
	 * over changes 1..period and lands on bar period. Each later bar smooths as avg =
	 * (avg*(period-1) + change)/period, and bars before index period are left untouched.
	 */
	private void calcSubRSI(int period, int rsi) {
		int Len = klineList.size();
		if (period > Len - 1)
			return;
		double avgGain = 0, avgLoss = 0;
		double gainSum = 0, lossSum = 0;
		for (int i = 1; i <= period; i++) {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
			NewKLineDataItem kdPrv = (NewKLineDataItem) klineList
					.elementAt(i - 1);
			if (kd.close > kdPrv.close)
				gainSum += kd.close - kdPrv.close;
			else if (kd.close < kdPrv.close)
				lossSum += kdPrv.close - kd.close;
		}
		avgGain = gainSum / period;
		avgLoss = lossSum / period;

		double rsiValue;
		// gainSum / (gainSum + lossSum) equals avgGain / (avgGain + avgLoss) because both pairs
		// share the same divisor. When no price moved, the RSI is 0.
		if ((avgGain + avgLoss) != 0)
			rsiValue = gainSum / (gainSum + lossSum) * 100;
		else
			rsiValue = 0;
			// The seeded RSI belongs to the bar that closes the first window, which is index
			// period.
			NewKLineDataItem kd = (NewKLineDataItem) klineList
						.elementAt(period);
		if (rsi == NewKLineDataItem.RSI_A_LINE) {
				kd.rsi_A = (float)rsiValue;
		} else {
				kd.rsi_B = (float)rsiValue;
		}

		for (int i = period + 1; i < Len; i++) {
			kd = (NewKLineDataItem) klineList.elementAt(i);
			NewKLineDataItem kdPrv = (NewKLineDataItem) klineList
					.elementAt(i - 1);

			// Example for period 6: averages of 0.5 gain and 0.1667 loss, then a rise of 1.2, give
			// avgGain (2.5+1.2)/6 = 0.6167 and avgLoss 0.8333/6 = 0.1389, so the RSI is about
			// 81.6.
			if (kd.close > kdPrv.close) {
				avgGain = avgGain * (period - 1) + (kd.close - kdPrv.close);
				avgLoss = avgLoss * (period - 1);
			} else if (kd.close < kdPrv.close) {
				avgGain = avgGain * (period - 1);
				avgLoss = avgLoss * (period - 1) + (kdPrv.close - kd.close);
			} else {
				avgGain = avgGain * (period - 1);
				avgLoss = avgLoss * (period - 1);
			}
			avgGain = avgGain / period;
			avgLoss = avgLoss / period;
			if ((avgGain + avgLoss) != 0)
				rsiValue = avgGain / (avgGain + avgLoss) * 100;
			else
				rsiValue = 0;

			if (rsi == NewKLineDataItem.RSI_A_LINE) {
					kd.rsi_A = (float)rsiValue;
			} else {
					kd.rsi_B = (float)rsiValue;
			}
		}
	}

	/**
	 * Decides from an HHMMSS time whether a tick starts a new bar. On an empty list in minute mode
	 * it creates tempNew if there is none. Otherwise, in minute mode, a tick in the same period
	 * only moves the last bar's time, while a new period creates tempNew. Outside minute mode it
	 * always stamps the last bar's time.
	 */
	public synchronized void assignTime(int time) {
		if (klineList == null)
			return;
		if (klineList.size() == 0) {
			if (bMinuteTime && tempNew  == null) {
				tempNew  = new NewKLineDataItem();
				tempNew.klineType = klineType;
			}
		} else {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
			if (bMinuteTime) {
				boolean isSamePeriod = false;
				// secType picks the session rules. HK stock and index use the HK table, HS index
				// and stock use the mainland table, and every other type uses the generic one.
				if (this.secType == SecType.BaseHKStock ||
					this.secType == SecType.BaseHKIndex) {
					if (this.isInSamePeriod_StockHK(kd.time, time)) {
						isSamePeriod = true;
					}
				} else if (this.secType == SecType.BaseHSIndex || 
					this.secType == SecType.BaseHSStock) {
					if (this.isInSamePeriod_StockChinaA(kd.time, time)) {
						isSamePeriod = true;
					}
				} else {
					if (this.isInSamePeriod(kd.time, time)) {
						isSamePeriod = true;
					}
				}

				if (isSamePeriod) {
					kd.time = time;
				} else {
					tempNew = new NewKLineDataItem();
					tempNew.klineType = this.klineType;
					// Carries the last bar's trading date into the new item when the item has none
					// of its own.
					if(kd !=null && tempNew.data == 0){
						tempNew.data = kd.data;
					}
				}
			} else {
				kd.time = time;
			}
		}
		// tempNew may be left from an earlier call, so it is stamped here even when this call did
		// not create it.
		if (tempNew != null) {
			if (klineList.size() > 0) {
				NewKLineDataItem kd;
				kd = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
				tempNew.klineType = kd.klineType;
			}

			tempNew.parent = this;
			tempNew.time = time;
		}
	}

	/**
	 * Works out one smoothing step for bar i from averages passed in, with the same arithmetic as
	 * the loop in calcSubRSI. It writes only the RSI value, and the new averages stay local.
	 */
	private void callRSIItem(int period, int rsi, double avgGain, double avgLoss, int i) {
		NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(i);
		NewKLineDataItem kdPrv = (NewKLineDataItem) klineList.elementAt(i - 1);
		double gain,loss;
		if (kd.close > kdPrv.close) {
			gain = avgGain * (period - 1) + (kd.close - kdPrv.close);
			loss = avgLoss * (period - 1);
		} else if (kd.close < kdPrv.close) {
			gain = avgGain * (period - 1);
			loss = avgLoss * (period - 1) + (kdPrv.close - kd.close);
		} else {
			gain = avgGain * (period - 1);
			loss = avgLoss * (period - 1);
		}
		double nextAvgGain = gain / period;
		double nextAvgLoss = loss / period;
		double rsiValue;
		if ((nextAvgGain + nextAvgLoss) != 0)
			rsiValue = nextAvgGain / (nextAvgGain + nextAvgLoss) * 100;
		else
			rsiValue = 0;

		if (rsi == NewKLineDataItem.RSI_A_LINE) {
				kd.rsi_A = (float)rsiValue;
		} else {
				kd.rsi_B = (float)rsiValue;
		}
	}

	/**
	 * Needs at least 37 bars (26 + 9 <= Len - 2). It fills expma[0] with the 12-bar EMA and
	 * expma[1] with the 26-bar EMA, then macd[0] with DIF = fast - slow, macd[1] with DEA = 9-bar
	 * EMA of DIF, and macd[2] with histogram = 2*(DIF - DEA).
	 */
	public void calcMACD(){
		int fastPeriod = 12;
		int slowPeriod = 26;
		int signalPeriod = 9;
		int Len = klineList.size();
	
		if (fastPeriod < 3)
			fastPeriod = 3;
		if (slowPeriod < 3)
			slowPeriod = 3;
		if (signalPeriod < 3)
			signalPeriod = 3;
	
		// Below 37 bars it returns without touching any bar, so bars keep whatever MACD values
		// they already had.
		if ((slowPeriod + signalPeriod) > Len - 2)
			return;
	
		calcEXPMA(fastPeriod, 0, Len - 1, 0,0);   // 计算快线EMA
		calcEXPMA(slowPeriod, 0, Len - 1, 1,0);   // 计算慢线EMA
	
		// DIF must be written on every bar before the DEA pass, which smooths macd[0] into
		// macd[1].
		for (int i = 0 ; i < Len; i++) {
			NewKLineDataItem kd = (NewKLineDataItem)klineList.elementAt(i);
			if (kd.macd == null)
			{
				kd.macd = new float[3];
			}
			kd.macd[0] = kd.expma[0] - kd.expma[1];
		}
		calcEXPMA(signalPeriod, 0, Len - 1, 0,1);   // 计算DEA
		for (int i = 0 ; i < Len; i++) {
			NewKLineDataItem kd = (NewKLineDataItem)klineList.elementAt(i);
			kd.macd[2] = 2 * (kd.macd[0] - kd.macd[1]);
		}
	}
	/**
	 * Runs the EMA over the whole list whatever offset and end are, since those two only gate the
	 * call. The smoothing factor is k = 2/(period+1): 0.1538 for 12, 0.0741 for 26 and 0.2 for 9.
	 * Each bar gets (x - prev)*k + prev, seeded by bar 0's own value. Example: previous 10, close
	 * 11 and k 0.2 give 10.2.
	 */
	public void calcEXPMA(int period, int offset, int end, int index, int  source) {
		if ((end > offset + period) && (klineList.size() >= end) &&
				(period > 2)) {
			double k = 2f / (period + 1f);
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(0);
	
			if (kd.expma == null) {
				kd.expma = new float[2];
			}
			// A source of 1 fills macd[1] from macd[0], which calcMACD must already have allocated
			// on every bar; any other value fills expma[index] from close. Bar 0 holds the seed.
			if(source == 1){
				kd.macd[1] = kd.macd[0];
			}else{
				kd.expma[index] = kd.close;
			}
			for (int i = 1; i < klineList.size(); i++) {
				kd = (NewKLineDataItem) klineList.elementAt(i);
				NewKLineDataItem kdPrv = (NewKLineDataItem) klineList.elementAt(i - 1);
	
				if (kd.expma == null) {
					kd.expma = new float[2];
				}
				if (kdPrv.expma == null) {
					kdPrv.expma = new float[2];
				}
				if(source == 1){
					kd.macd[1] = (float) ((kd.macd[0] - kdPrv.macd[1]) * k + kdPrv.macd[1]);
				}else{
					kd.expma[index] = (float) ((kd.close - kdPrv.expma[index]) * k + kdPrv.expma[index]);
				}
			}
		}
	}


	// 获取当天行情涨跌
	public float getChanged(int index) {
		return Float.MIN_VALUE;
	}

	//获取当天行情涨跌幅
	public float getChangedRate(int index) {
		return Float.MIN_VALUE;
	}

	// 设置新的时实推送价格
	public synchronized void setNewPrice(float value) {
		// Only live-updatable types take the price, and only once a bar is loaded.
		if (value > 0 && this.isUpdateData() && klineList.size() > 0) {
			NewKLineDataItem item;
			item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
			if (item != null) {
				item.close = value;
				if (item.low > value)
					item.low = value;
				if (item.high < value)
					item.high = value;
			}
		}
		// Averages and the indicator are recomputed even when the price was rejected.
		analysis(5);
		analysis(10);
		analysis(20);
		//重新计算指标，例如KDJ、MACD等
		this.setSelectedIndictor(selectedIndictor);
	}

	// 解析新K线数据
	public synchronized void assignDate(int data) {
        if (klineList == null)
            return;
        if (klineList.size() == 0) {
			tempNew = new NewKLineDataItem();
        } else {
			NewKLineDataItem kd = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
			if (data > kd.data) {
				if (klineType == KlineParamentCycle.Week){
					// Any exception from isSameWeek is swallowed, so neither the date update nor
					// the new item happens.
					try{
						if(isSameWeek(data,kd.data)){
								kd.data = data;
						}else{
							tempNew = new NewKLineDataItem();
						}
					}catch(Exception e){}
				}else{
					tempNew = new NewKLineDataItem();
				}
			}
        }
        if (tempNew != null) {
            if (klineList.size() > 0) {
                NewKLineDataItem kd;
                kd = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
                tempNew.klineType = kd.klineType;
            }
            tempNew.parent = this;
            tempNew.data = data;
        }
	}

	// 计算均线
	private void analysis(int count) {
		float sum = 0;
		if (klineList.size() >= count) {
			NewKLineDataItem last = (NewKLineDataItem) klineList
					.elementAt(klineList.size() - 1);

			for (int i = klineList.size() - count; i < klineList.size(); i++) {
				NewKLineDataItem item = (NewKLineDataItem) klineList
						.elementAt(i);
				sum += item.close ;
			}
			if (count == 5)
				last.avarage5 = sum / 5f;
			else if (count == 10)
				last.avarage10 = sum / 10f;
			else
				last.avarage20 = sum / 20f;
		}
	}

	/**
	 * Only live-updatable types take the time.
	 */
	public synchronized void setTime(int time) {
		if (klineList == null || klineList.size() == 0)
			return;
		NewKLineDataItem item = (NewKLineDataItem) klineList
				.elementAt(klineList.size() - 1);
		if (item != null && this.isUpdateData()) {
			item.time = time;
		}
	}

	/**
	 * Types whose last bar takes live pushes: day, week, month, five-minute and hour.
	 */
	private boolean isUpdateData() {
		return (this.klineType == KlineParamentCycle.Day ||
			this.klineType == KlineParamentCycle.Week ||
			this.klineType == KlineParamentCycle.Month ||
			this.klineType == KlineParamentCycle.FiveMinite ||
			this.klineType == KlineParamentCycle.Hour);
	}
	/**
	 * Intraday types, whose volume and amount are pushed as increments rather than as running
	 * totals.
	 */
	public boolean isSameM(){
		return (this.klineType == KlineParamentCycle.FiveMinite ||
				this.klineType == KlineParamentCycle.Hour);
	}

	/**
	 * 增加最新数据
	 *
	 * @param date
	 * @param time
	 * @return
	 */
	public synchronized boolean setDate(int date, int time) {
		// Returns false only when a tick is not new, meaning a repeated date in the same week or
		// month while isFirst is false, or a non-later time inside the same five-minute or hour
		// bar. Every other outcome, including the early exits for time <= 100, a missing date on
		// non-intraday types and an empty list, returns true.
		if (time <= 100 || klineList == null)
			return true;
		if (date == 0 && !(klineType == KlineParamentCycle.Hour || klineType == KlineParamentCycle.FiveMinite)) {
			return true;
		}
		if (klineList.size() <= 0)
			return true;
		NewKLineDataItem item = (NewKLineDataItem) klineList
				.elementAt(klineList.size() - 1);
		if (item == null)
			return true;
        // A new week appends a bar started from item.copy() and zeroes the baselines. A later day
        // in the same week keeps the bar and moves the baselines to its current totals. Example: a
        // week bar at volume 5000, followed by a day total of 1200 pushed to setNewVolumn, gives
        // 6200.
        if (klineType == KlineParamentCycle.Week) {
            if (!KlineParamentCycle.isSameWeek(item.data, date)) {
                NewKLineDataItem newItem = item.copy();
				newItem.klineType = KlineParamentCycle.Week;
                newItem.parent = item.parent;
                newItem.data = date;
                newItem.time = time;
                preVolume = 0;
				preAmount = 0;
				isFirst = true;
				klineList.add(newItem);
			} else {
				if (item.data < date) {
					this.preVolume = item.volume;
					this.preAmount = item.amount;
					item.time = time;
					item.data = date;
					isFirst = true;
                } else {
					if (isFirst)
						item.time = time;
					else
						return false;
				}
			}
		} else if (klineType == KlineParamentCycle.Month) {
			if (!KlineParamentCycle.isSameMonth(item.data, date)) {
				NewKLineDataItem newItem = item.copy();
				newItem.klineType = KlineParamentCycle.Month;
				newItem.parent = item.parent;
				newItem.time = time;
				newItem.data = date;
				preVolume = 0;
				preAmount = 0;
				isFirst = true;
				klineList.add(newItem);
			} else {
				if (item.data < date) {
					this.preVolume = item.volume;
					this.preAmount = item.amount;
					item.time = time;
					item.data = date;
					isFirst = true;
				} else {
					if (isFirst)
						item.time = time;
					else
						return false;
				}
			}
		} else if (klineType == KlineParamentCycle.Day) {
			// Day bars append only for a different and later date. Anything else is ignored but
			// still returns true.
			if (!KlineParamentCycle.isSameDay(item.data, date)
					&& item.data < date) {
				NewKLineDataItem newItem = item.copy();
				newItem.klineType = KlineParamentCycle.Day;
				newItem.parent = item.parent;
				newItem.time = time;
				newItem.data = date;
				preVolume = 0;
				preAmount = 0;
				klineList.add(newItem);
			}
		} else if (klineType == KlineParamentCycle.FiveMinite) {
			// Intraday bars that start in a new slot take the date when one is given (otherwise
			// the last bar's date) and carry over settle and position.
			if (item != null
					&& !KlineParamentCycle.isSameFiveMinite(item.time, time)) {
								NewKLineDataItem newItem = item.copy();
				newItem.klineType = KlineParamentCycle.FiveMinite;
								newItem.parent = item.parent;
								newItem.data = (date > 0 ? date : item.data);
				newItem.time = time;
				newItem.settle = item.settle;
				newItem.position = item.position;
				this.preVolumeMin = 0;

				this.preAmountMin = 0;
				klineList.add(newItem);
			} else {
				if (item.time < time) {
					this.preVolumeMin = item.volume;
					this.preAmountMin = item.amount;
					item.time = time;
				} else
					return false;
			}
		} else if (klineType == KlineParamentCycle.Hour) {
			// An hour bar continues only inside the same hour and, when a date is given, on the
			// same day. Every other case appends a bar.
			if (KlineParamentCycle.isSameHour(item.time, time)
					&& (date == 0 || KlineParamentCycle.isSameDay(item.data, date))) {
				if (item.time < time) {
					this.preVolumeMin = item.volume;
					this.preAmountMin = item.amount;
					item.time = time;
				} else
					return false;
			} else {
				NewKLineDataItem newItem = item.copy();
                newItem.klineType = KlineParamentCycle.Hour;
				newItem.parent = item.parent;
                newItem.data = (date > 0 ? date : item.data);
				newItem.time = time;
				newItem.settle = item.settle;
				newItem.position = item.position;
				this.preVolumeMin = 0;

				this.preAmountMin = 0;
				klineList.add(newItem);
			}
		}
		return true;
	}
	/**
	 * Dates are yyyymmdd ints split into year, month and day. The method returns false when date2
	 * lies before the first day of date1's week (Sunday, DAY_OF_WEEK 1) or after its last day.
	 */
	public static boolean isSameWeek(int date1, int date2){
		 // new Date(year-1900, month-1, day) turns the yyyymmdd parts into local midnight.
		 Calendar ca = Calendar.getInstance();
		 ca.setTime(new Date(date1/10000 - 1900,(date1%10000)/100 - 1, date1%100));
		 int dayOfWeek1 = ca.get(Calendar.DAY_OF_WEEK);//一周的第几天
		 long millis1 = ca.getTimeInMillis();
		 ca.setTime(new Date(date2/10000 - 1900,(date2%10000)/100 - 1, date2%100));
		 long millis2 = ca.getTimeInMillis();
		 // The int products stay under Integer.MAX_VALUE because at most 6 days, or 518,400,000
		 // ms, are involved. Example: a Wednesday (DAY_OF_WEEK 4) allows 3 days back and 3 days
		 // forward.
		 long toWeekStart = (dayOfWeek1 - 1)*24*3600*1000;
		 long toWeekEnd = (7 - dayOfWeek1)*24*3600*1000;
		 long diff = millis2 - millis1;
		 if(diff < -toWeekStart || diff >toWeekEnd){
			 return false;
		 }
		return true;
	}
	/**
	 * For day, week and month bars the pushed value is a running total for the current day, so
	 * volume = baseline + value. Example: baseline 0 on a fresh day bar and a push of 300 give
	 * 300.
	 */
	public synchronized void setNewVolumn(float value) {
        if (klineList.size() > 0 && value > 0) {
            NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
            if (item != null && isUpdateData() && !this.isSameM()) {
                item.volume = preVolume + (value);
            }

        }
    }

	/**
	 * Running total for amount, built the same way as in setNewVolumn.
	 */
	public synchronized void setNewAmount(float value) {
		if (klineList.size() > 0 && value > 0) {
			NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
			if (item != null && isUpdateData() && !this.isSameM()) {
				item.amount = preAmount + (value);
			}

		}
	}
	 /**
	  * Intraday bars add each pushed increment: pushes of 300 and then 200 raise the amount by
	  * 500. Unlike the other setters, this one is not synchronized.
	  */
	 public void setNewAmountMinite(float value) {
        if (klineList.size() > 0 && value > 0) {
            NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
            if (item != null && this.isSameM()) {
                item.amount += (value);
            }
        }
    }
	/**
	 * Intraday volume adds each increment the same way.
	 */
	public void setNewVolumnMinite(float value, int secType) {
		if (klineList.size() > 0 && value > 0) {
			NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
			if (item != null && this.isSameM()) {
				item.volume += value;
			}
		}
	}
    /**
     * Only live-updatable types take the settle price.
     */
    public void setNewSettle(float value) {
        if (klineList.size() > 0 && value > 0) {
            NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
            if (item != null && isUpdateData()) {
                item.priceSettle = value;
            }
        }
    }
    public int getRadixPoint() {
        return pointNum;
    }
	/**
	 * Returns the last bar's data field (its date), or Integer.MIN_VALUE on an empty list.
	 */
	public int getMarketCloseTime() {
        int data;
        if (klineList !=null && klineList.size() > 0) {
            NewKLineDataItem ld = (NewKLineDataItem) klineList.elementAt(klineList.size() - 1);
            data = ld.data;
        }else{
            data = Integer.MIN_VALUE;
        }
		return data;
    }

    /**
     * Returns the first bar's data field, or Integer.MIN_VALUE on an empty list.
     */
    public int getMarketOpenTime() {
        int data;
        if (klineList !=null && klineList.size() > 0) {
            NewKLineDataItem ld = (NewKLineDataItem) klineList.elementAt(0);
            data = ld.data;
        }else{
            data = Integer.MIN_VALUE;
        }
		return data;
    }
    
    public int getMarketResumeTime() {

		return Integer.MIN_VALUE;
    }

    public int getMarketSuspendTime() {

		return Integer.MIN_VALUE;
    }
    
    public void setMarketCloseTime(int value) {

    }

    public void setMarketOpenTime(int value) {
    }
    public void setMarketResumeTime(int value) {

    }

    public void setMarketSuspendTime(int value) {

    }
    
    /**
     * When the list is empty this text is "-2147483648".
     */
    public String getCloseIndicator() {
		return String.valueOf(this.getMarketCloseTime());
    }
    public String getOpenIndicator() {
        return String.valueOf(this.getMarketOpenTime());
    }
    public String getResumeIndicator() {

		return "";
    }
    public String getSuspendIndicator() {
    	
		return "";
    }
	/**
	 * 设置最低价
	 *
	 * @param value
	 */
	public synchronized void setKlineLow(float value) {
		if (klineList != null && klineList.size() > 0 && this.isUpdateData() && value > 0 && !this.isSameM() ) {
			NewKLineDataItem item = (NewKLineDataItem) klineList
					.elementAt(klineList.size() - 1);
			// This overwrite also applies when the value is above the current low.
			if(this.klineType == KlineParamentCycle.Day){
				item.low = value;
			}
			if(item.low <=0 ||  item.low > value){
				item.low = value;
			}
			if (item.high < value)
				item.high = value;
		}
	}

	/**
	 * 设置最高价
	 *
	 * @param value
	 */
	public synchronized void setKlineHigh(float value) {
		if (klineList != null && klineList.size() > 0 && this.isUpdateData() && value > 0  && !this.isSameM()) {
			NewKLineDataItem item = (NewKLineDataItem) klineList
					.elementAt(klineList.size() - 1);
			if(this.klineType == KlineParamentCycle.Day){
				item.high = value;
			}
			if(item.high <=0 ||  (value>0 && item.high < value)){
				item.high = value;
			}
			if (item.low > value)
				item.low = value;
		}
	}

	/**
	 * 设置行情的开盘价
	 *
	 * @param value
	 */
	public synchronized void setKlineOpen(float value) {
		if (klineList == null || klineList.size() <= 0)
			return ;
		if (this.klineType != KlineParamentCycle.Day){
			return;
		}
		if(value <= 0){
			return ;
		}
		NewKLineDataItem item = (NewKLineDataItem) klineList
				.elementAt(klineList.size() - 1);
		if (item != null) {
			item.open = value;
		}
	}
	/**
	 * 判断A股是否处于同一时间段中
	 * @param time1 点
	 * @param time2 变化点
	 * @return 同一时间段返回真
	 */
	private boolean isInSamePeriod_StockChinaA(int time1, int time2) {
		int hour1 = time1 / 10000;
		int minute1 = time1 % 10000 / 100;
		int hour2 = time2 / 10000;
		int minute2 = time2 % 10000 / 100;
		int time_value1 = hour1 * 60 + minute1;
		int time_value2 = hour2 * 60 + minute2;
		if (time_value1 == time_value2) {
			return true;
		} else if (time_value2 - time_value1 > 120) {
			// 横跨中间休市
			return false;
		}

		switch (this.klineType) {
		case KlineParamentCycle.FiveMinite:
			// 无周期内分钟被5整除的bar被分到同一period（除开始和结束bar分割不均匀的部分）
			
			if(time_value2 <= 575){ //9:35:00
				// Everything up to 9:35 joins the first five-minute bar, the lunch gap after 11:30
				// up to 13:05 joins the first afternoon bar, and everything from 15:00 on joins
				// the last bar.
				return true;
			}else if(time_value2 <= 785  && time_value1 > 690){ //13:05:00
				return true;
			}else if(time_value1 >= 900){ //15:00:00
				return true;
			}else if (time_value2 - time_value1 < 5) {
				if (minute1 % 5 != 0) {
					if (minute2 % 5 == 0) {
						return true;
					}
					if (minute2 / 5 == minute1 / 5) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			} else {
				// time_value2 - time_value1 >= 5
				return false;
			}
		case KlineParamentCycle.Hour:
			// 每1小时一个Period
			if(time_value2 <= 630){ //10:30:00
				return true;
			}else if (time_value1 == 630 || time_value1 == 690 || time_value1 == 840) {
				// 上午收市、下午开市时，bar不同period
				return false;
			} else if (time_value1 > 690 && time_value2 <= 840) {
				// 11:30:00以后直到14:00的数据，属于同一period
				return true;
			}else if(time_value1 >= 900){ //15:00:00
				return true;
			} else {
				return time_value2 - time_value1 < 60;
			}
		default:
			return false;
		}
	}
	
	
	/**
	 * 判断港股两个时间点是否处于同一时间段
	 * 
	 * @param time1  点
	 * @param time2 变化点 
	 * @return 当同一时间返回true
	 */
    boolean isInSamePeriod_StockHK(int time1, int time2) {
        int hour1 = time1 / 10000;
        int minute1 = time1 % 10000 / 100;
        int hour2 = time2 / 10000;
        int minute2 = time2 % 10000 / 100;
        int time_value1 = hour1 * 60 + minute1;
        int time_value2 = hour2 * 60 + minute2;
        if (time_value1 == time_value2) {
            return true;
        } else if (time_value2 - time_value1 > 240) {
            // 横跨中间休市
            return false;
        }
        switch (this.klineType) {
        case KlineParamentCycle.OneMinite:

			if(time_value2 <= 571){	//9:31:00
				return true;
			}else if(time_value2 <= 811  && time_value1 > 720){ //13:31:00
				return true;
			}else if(time_value1 >= 960){ //16:00:00
				return true;
			}else{
				// The equal-minute case already returned true at the top, so only the session
				// edges above can merge one-minute ticks.
				if(hour1 == hour2 && minute1 == minute2){
					return true;
				}else{
					return false;
				}
			}
        case KlineParamentCycle.FiveMinite:
            // 无周期内分钟被5整除的bar被分到同一period（除开始和结束bar分割不均匀的部分）
		
			if(time_value2 <= 575){	//9:35:00
				return true;
			}else if(time_value1 >720 && time_value2 <= 815){ //13:35:00
				return true;
			}else if(time_value1 >= 960){							//16:00:00
				return true;
			}else if (time_value2 - time_value1 < 5) {
				if (minute1 % 5 != 0) {
				    if (minute2 % 5 == 0) {
					return true;
				    }
					if (minute2 / 5 == minute1 / 5) {
				return true;
				    }
				    return false;
				} 
			    else {
				return false;
				}
			} 
			else {
			    // time_value2 - time_value1 >= 5
			    return false;
			}
		case KlineParamentCycle.TenMinite:

			if(time_value2 <= 580){ //9:40:00
				return true;
			}else if(time_value1 > 720 && time_value2 <= 820){ //13:40:00
				return true;
			}else if(time_value1 >= 960){ //16:00:00
				return true;
			}else if (time_value2 - time_value1 < 10) {
                if (minute1 % 10 != 0) {
                    if (minute2 % 10 == 0) {
                        return true;
                    }
					if (minute2 / 10 == minute1 / 10) {
						return true;
					}
					return false;
                } else {
                    // minute1 % 10 == 0
                    return false;
                }
            } else {
                // time_value2 - time_value1 >= 10
                return false;
            }
        case KlineParamentCycle.FifteenMinite:

			if(time_value2 <= 585){ //9:45:00
				return true;
			}else if(time_value1 > 720 && time_value2 <= 825){ //13:45:00
				return true;
			}else if (time_value1 >= 960){ //16:00:00
				return true;
			}else if (time_value2 - time_value1 < 15) {
                if (minute1 % 15 != 0) {
                    if (minute2 % 15 == 0) {
                        return true;
                    }
					if (minute2 / 15 == minute1 / 15) {
						return true;
					}
					return false;
                } else {
                    // minute1 % 15 == 0
                    return false;
                }
            } else {
                // time_value2 - time_value1 >= 15
                return false;
            }
        case KlineParamentCycle.HalfHour:

			if(time_value2 <= 600){ //10:00:00
				return true;
			}else if(time_value1 > 720 && time_value2 <= 840){ //14:00:00,中间休息
				return true;
			}else if (time_value1 >= 960){ //16:00:00
				return true;
			}else if (time_value2 - time_value1 < 30) {
                if (minute1 % 30 != 0) {
                    if (minute2 % 30 == 0) {
                        return true;
                    }
					if (minute2 / 30 == minute1 / 30) {
						return true;
					}
					return false;
                } else {
                    // minute1 % 30 == 0
                    return false;
                }
            } else {
                // time_value2 - time_value1 >= 30
                return false;
            }
        case KlineParamentCycle.Hour:

			if(time_value2 <= 630){ //10:30:00
				return true;
			}else if(time_value1 > 720 && time_value2 <= 840){ //14:00:00
				return true;
			}else if (time_value1 >= 960){ //16:00:00
				return true;
			}else if (time_value2 - time_value1 < 60) {
                // Hour: a tick at minute 0 closes its bar. Otherwise a match needs the next tick
                // at minute 0 or in the same hour.
                if (minute1 != 0) {
                    if (minute2 == 0) {
                        return true;
                    }
					if (hour1 == hour2) {
						return true;
					}
					return false;
                } else {
                    // minute1 == 0
                    return false;
                }
            } else {
                // time_value2 - time_value1 >= 60
                return false;
            }
        case KlineParamentCycle.TwoHour:
            // Two-hour bars merge everything up to 11:30 and everything from 14:00. In between, a
            // bar closes at an odd hour's minute 0.
            if(time_value2 <= 690){ //11:30:00
				return true;
			}else if (time_value1 >= 840){ // 14:00:00
				return true;
			}else{
                if(time_value2 - time_value1 < 120){
                    if(minute1 == 0 && hour1 % 2 == 1){
                        return false;
                    }else{
                        if(minute2 == 0 && hour2 % 2 == 0){
                            return true;
                        }else{
                            if(hour2 - hour1 <= 1){
                                return true;
                            }else{
                                return false;
                            }
                        }
                    }
                }else{
                    return false;
                }
            }
        default:
            return false;
        }
    }

    
	/**
	 * 两个时间点同一Period判断
	 * @param time1
	 * @param time2 时间变化点
	 * @return
	 */
	private boolean isInSamePeriod(int time1, int time2) {
		int hour1 = time1 / 10000;
		int minute1 = time1 % 10000 / 100;
		int hour2 = time2 / 10000;
		int minute2 = time2 % 10000 / 100;
		int	time_value1 = hour1 * 60 + minute1;
		int time_value2 = hour2 * 60 + minute2;
		if (time_value1 == time_value2) {
			return true;
		} else if (time_value2 - time_value1 > 120) {
			// 横跨中间休市
			return false;
		}

		switch (this.klineType) {
		case KlineParamentCycle.FiveMinite:
			// 无周期内分钟被5整除的bar被分到同一period（除开始和结束bar分割不均匀的部分）
			if (time_value2 - time_value1 < 5) {
				if (minute1 % 5 != 0) {
					if (minute2 % 5 == 0) {
						return true;
					}
					if (minute2 / 5 == minute1 / 5) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			} else {
				// time_value2 - time_value1 >= 5
				return false;
			}
		case KlineParamentCycle.Hour:
			// 每1小时一个Period: 整点时为一个数据, 一定会分开
			if (time_value2 - time_value1 < 60) {
				if (minute1 != 0) {
					if (minute2 == 0) {
						return true;
					}
					if (hour1 == hour2) {
						return true;
					}
					return false;
				} else {
					// minute1 == 0
					return false;
				}
			} else {
				// time_value2 - time_value1 >= 60
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * For live-updatable types, futures, index futures and A-share stocks (per WFTType), the
	 * pushed value replaces the last bar's volume outright rather than being added to a baseline.
	 */
	public synchronized void setSumVolumn(float value) {
		if (value <= 0)
			return;
		if (isUpdateData()) {
			if (klineList == null || klineList.size() <= 0)
				return;
			NewKLineDataItem item = (NewKLineDataItem) klineList
					.elementAt(klineList.size() - 1);
			if (WFTType.isFuture(this.secType)
					|| WFTType.isIndexFuture(this.secType)) {
				item.volume = value;
			}
			else if(WFTType.isABSTock(this.secType)){
				item.volume = value;
				
			}
		} else {
			if (this.klineType == KlineParamentCycle.Week || this.klineType == KlineParamentCycle.Month ||
					this.klineType == KlineParamentCycle.HalfHear ||
					this.klineType == KlineParamentCycle.Year ) {
				if (klineList == null || klineList.size() <= 0)
					return;
			}
		}
	}

	/**
	 * Open interest is set on the last bar for live-updatable types.
	 */
	public synchronized void setPosition(float value) {
		if (value <= 0 || !this.isUpdateData())
			return;
		if (klineList == null || klineList.size() <= 0)
			return;
		NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList
				.size() - 1);
		item.position = value;
	}

	// 分钟时昨日结算价
	public void setMinPrevsettle(float value) {
		// Only intraday bars take the previous settlement price.
		if (value <= 0 || !this.isSameM())
			return;
		if (klineList == null || klineList.size() <= 0)
			return;
		NewKLineDataItem item = (NewKLineDataItem) klineList.elementAt(klineList
				.size() - 1);
		item.settle = value;
	}
	
	/**
	 * Stores the choice and recomputes at once. Values other than 1, 2 and 4 are stored without
	 * any calculation.
	 */
	public void setSelectedIndictor(int value){
		this.selectedIndictor = value;
        switch (value){
        case 1:
        	this.calcKDJ();
        	break;
        case 2:
        	this.calcMACD();
        	break;
        case 4:
        	this.calcRSI();
        	break;
        case 0://MA 不需计算，直接返回
        	break;
        }
	}
	/**
	 * clear() empties the same Vector that getKlineList handed out, so holders of that reference
	 * see an empty list.
	 */
	public void dispose() {
		if (klineList != null) {
			klineList.clear();
		}
		windCode = null;
	}
	/**
	 * Chooses the session rules in assignTime and the volume rule in setSumVolumn.
	 */
	public int secType;
	public int totalCount;
	
}
