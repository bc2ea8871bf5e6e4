/*
 * Receiver of pushed content for one subscription; it is called with the push body.
 */
package network.sky.subscribe.intf;

import network.sky.data.PacketStream;

/**
 * 订阅者：服务器推送到它的订阅号时收到内容
 */
public interface ISubscriber {
	void onPublish(PacketStream stream);
}
