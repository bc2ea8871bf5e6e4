/*
 * Holds the shared static market clock; the constructor and dispose keep nothing from their
 * arguments.
 */
package wind.android.activity.speed.net;

import util.TimeHelper;

/**
 * 行情页的网络管理：持有行情服务器的时钟 _tcpMarketTime（登录时由行情服务器校准），
 * NewSpeedNetManager 据此定K线请求的截止日
 */
public class SpeedNetManager {
	public static TimeHelper _tcpMarketTime = TimeHelper.getInstance();

	public SpeedNetManager(InterfaceSpeed speed, String windCode) {
	}

	public void dispose() {
	}
}
