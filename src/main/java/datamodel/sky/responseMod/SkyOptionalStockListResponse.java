/*
 * Check for the empty string before splitting on ',' to get an empty list.
 */
package datamodel.sky.responseMod;

/**
 * 自选股列表应答：a_windCodes 为用 ',' 分隔的代码，没有时为空串
 */
public class SkyOptionalStockListResponse {
	public String a_windCodes;
}
