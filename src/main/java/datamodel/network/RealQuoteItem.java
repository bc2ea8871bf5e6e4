/*
 * indicators[i] is the id whose value is value[i]; the two arrays run in parallel.
 */
package datamodel.network;

/**
 * 一个证券的行情: 指标 id (见 Indicator) 和对应的值
 */
public class RealQuoteItem {
	public String WindCode;
	public String StockName;
	public int SecType;
	// 交易日 yyyyMMdd
	public int TodayDate;
	public int[] indicators;
	public float[] value;
}
