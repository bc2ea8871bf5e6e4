/*
 * Adds pickWindCode, which just returns getWindCode from NewKLineData.
 */
package datamodel.network;

import datamodel.speed.NewKLineData;

/**
 * 旧版日K线回复 (REQUEST_DAY_KLINE)
 */
public class KLineData extends NewKLineData {
	public String pickWindCode() {
		return getWindCode();
	}
}
