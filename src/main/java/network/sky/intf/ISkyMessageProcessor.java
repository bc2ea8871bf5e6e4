/*
 * Receives each incoming message and the disconnect notice of a connection.
 */
package network.sky.intf;

import network.sky.data.SkyMessage;

/**
 * 处理连接收到的消息和断线
 */
public interface ISkyMessageProcessor {
	void onSkyMessage(SkyMessage msg);

	void onSkyClientDisconnect();
}
