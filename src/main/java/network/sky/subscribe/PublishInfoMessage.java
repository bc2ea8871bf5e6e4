/*
 * Parses a server push. The first two bytes name the subscription, and the rest is wrapped as a
 * stream for the subscriber.
 */
package network.sky.subscribe;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 服务器推送 (10/18)：short subscribeId + 推送内容
 */
public class PublishInfoMessage extends SkyMessage {
	private short subscribeId;
	private PacketStream publishInfoStream;

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			subscribeId = stream.readShort();
			// Skips the 2-byte id. For example, a 10-byte body becomes a stream over its last 8
			// bytes in the same buffer.
			publishInfoStream = new PacketStream(buf, offset + 2, size - 2, true);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public short getSubscribeId() {
		return subscribeId;
	}

	public PacketStream getPublishInfoStream() {
		return publishInfoStream;
	}
}
