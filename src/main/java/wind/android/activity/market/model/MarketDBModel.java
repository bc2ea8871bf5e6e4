/*
 * Pairs a security's windCode with its name; both are public and set by the constructor.
 */
package wind.android.activity.market.model;

/**
 * 市场列表里的一只证券：代码和名称
 */
public class MarketDBModel {
	public String windCode;
	public String name;

	public MarketDBModel(String windCode, String name) {
		this.windCode = windCode;
		this.name = name;
	}
}
