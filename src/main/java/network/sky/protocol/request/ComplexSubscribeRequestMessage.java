/*
 * Carries a body that the caller writes into a buffer stream. doMakeRequest creates the stream,
 * the caller fills it (for example through SubscribeManager.serializeAllSubscribe), and writeBody
 * copies it into the frame.
 */
package network.sky.protocol.request;

import java.io.IOException;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 提交全部订阅 (10/17)：消息体是 getComplexSubscribeStream() 中写入的内容，应答为 CommonResponseMessage
 */
public class ComplexSubscribeRequestMessage extends SkyMessage {
	public static final int COMMAND = (10 << 20) + 17;

	private PacketStream complexSubscribeStream;

	public ComplexSubscribeRequestMessage() {
		header.setCommand(COMMAND);
	}

	@Override
	public void doMakeRequest() {
		// Created only once, so repeated calls keep whatever was already written.
		if (complexSubscribeStream == null) {
			complexSubscribeStream = new PacketStream();
		}
	}

	/**
	 * Null until doMakeRequest has run.
	 */
	public PacketStream getComplexSubscribeStream() {
		return complexSubscribeStream;
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		// Before doMakeRequest the body is empty and the frame is only the header.
		if (complexSubscribeStream != null) {
			stream.appendStream(complexSubscribeStream);
		}
	}
}
