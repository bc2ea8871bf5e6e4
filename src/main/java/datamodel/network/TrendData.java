/*
 * Each point carries its own windCode besides the inherited trend fields.
 */
package datamodel.network;

import datamodel.speed.NewTrendDataItem;

/**
 * 旧版走势回复 (REQ_FORMALIZED_TREND) 的一个点
 */
public class TrendData extends NewTrendDataItem {
	public String windCode;
}
