/*
 * Plain holder for one trend point whose accessors read and write its public fields. copyEx makes
 * a shallow copy that still points at the same parent.
 */
package datamodel.speed;

/**
 * 分时数据的一个点
 */
public class NewTrendDataItem implements Cloneable {
	/** 交易时间hhmmss */
	public int tradeTime;
	/** 交易日期yyyymmdd */
	public int tradeDate;
	/** 价格 */
	public float newValue;
	/** 本分钟成交量、成交额 */
	public float deltaVolum;
	public float deltaAmount;
	/** 累计成交量、成交额 */
	public float totalVolume;
	public float totalAmount;
	/** 持仓量及其变化 */
	public float position;
	public float upDownposition;
	/** 均价 */
	public float averagePrice;
	public NewTrendData parent;

	public int getTime() {
		return tradeTime;
	}

	public void setTime(int time) {
		tradeTime = time;
	}

	/** minutes: 当天的分钟数 */
	public void setTimeEx(int minutes) {
		// Turns minutes of the day into hhmmss with seconds set to 0: 570 gives 9*100+30 = 930,
		// and times 100 that is 93000, i.e. 09:30:00.
		tradeTime = (minutes / 60 * 100 + minutes % 60) * 100;
	}

	public float getPrice() {
		return newValue;
	}

	public void setPrice(float price) {
		newValue = price;
	}

	public float getVolume() {
		return deltaVolum;
	}

	public void setVolume(float volume) {
		deltaVolum = volume;
	}

	public void setAmount(float amount) {
		deltaAmount = amount;
	}

	/** 成交量柱的值 */
	public float getIndicator() {
		// Returns deltaVolum, the same value that getVolume returns.
		return deltaVolum;
	}

	public NewTrendDataItem copyEx() {
		try {
			// This cannot fail because the class implements Cloneable; the rethrow only satisfies
			// the checked exception.
			return (NewTrendDataItem) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public NewTrendDataItem copyTread() {
		return copyEx();
	}
}
