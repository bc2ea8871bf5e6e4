/*
 * Wraps a body that is already serialized so it can be framed like any other request. Only the
 * command, the optional command version and the first bodySize bytes of body reach the wire.
 */
package network.sky.data;

import java.io.IOException;

/**
 * 业务请求：消息体是调用方已序列化好的数据
 */
public class SkyRequestMessage extends SkyMessage {
	private byte[] body;

	/**
	 * @param command   (appClass << 20) + commandId
	 * @param commandId 已含在 command 的低 20 位，不另外发送
	 * @param bodySize  body 中有效的字节数
	 * @param isIm      IM 消息靠 setCmdVersion 区分，不另外发送
	 */
	public SkyRequestMessage(int command, int commandId, int bodySize, byte[] body, boolean isIm) {
		header.setCommand(command);
		// Preset for writeBody. serializeSkyHeader later resets bodySize from the bytes actually
		// written.
		this.bodySize = bodySize;
		this.body = body;
	}

	public void setCmdVersion(int cmdVersion) {
		header.setCmdVersion(cmdVersion);
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		if (body != null) {
			// Writes only the first bodySize bytes, so body may be a larger buffer than the valid
			// data.
			stream.write(body, 0, bodySize);
		}
	}
}
