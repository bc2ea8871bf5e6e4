/*
 * Single callback that SubscribeManager invokes whenever a subscriber is added.
 */
package network.sky.intf;

import network.sky.subscribe.ComplexReturnAssist;

/**
 * 订阅变化时通知客户端向服务器提交订阅
 */
public interface ISkySubscribeNotifier {
	void sendSubscribeSignal(ComplexReturnAssist assist);
}
