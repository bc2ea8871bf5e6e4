/*
 * Parsed trend reply: dates, fundValues and compareValues are parallel arrays indexed by point.
 */
package wind.android.activity.speed.fund.model;

/**
 * 基金走势：同一组日期上基金与比较基准的值（%）。
 * 开放式、封闭式基金为区间起点以来的净值增长率，货币基金为七日年化收益率。
 */
public class TrendInfo {
	public String fundName;
	public String compareName;
	/** yyyyMMdd */
	public int[] dates;
	public float[] fundValues;
	public float[] compareValues;
}
