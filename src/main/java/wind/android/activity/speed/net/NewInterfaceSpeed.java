/*
 * Receiver side of NewSpeedNetManager; both methods are called from its TCP data callbacks.
 */
package wind.android.activity.speed.net;

import datamodel.speed.NewKLineData;

/**
 * NewSpeedNetManager 把收到的快照、推送、走势交给 updateData，type 为 SpeedConst 的请求类型；
 * K线交给 updateF5KlineData，type 为K线周期
 */
public interface NewInterfaceSpeed {
	void updateData(Object object, int type);

	void updateF5KlineData(NewKLineData kline, int type);
}
