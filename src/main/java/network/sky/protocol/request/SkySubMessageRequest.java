/*
 * Generic request whose command and raw body come from the caller; the whole body array is copied
 * into the frame unchanged.
 */
package network.sky.protocol.request;

import java.io.IOException;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 订阅类业务请求：命令字和消息体由调用方给出
 */
public class SkySubMessageRequest extends SkyMessage {
	private byte[] body;

	public SkySubMessageRequest(int command, byte[] body) {
		header.setCommand(command);
		this.body = body;
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		if (body != null) {
			// Unlike SkyRequestMessage, the full array length is used. A null body yields a
			// header-only frame.
			stream.write(body, 0, body.length);
		}
	}
}
