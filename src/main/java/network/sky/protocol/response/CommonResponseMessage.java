/*
 * Parses a response whose body begins with a 4-byte return code.
 */
package network.sky.protocol.response;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 通用应答：int retCode (0 成功)
 */
public class CommonResponseMessage extends SkyMessage {
	/**
	 * Starts at -1, so a failed parse or a missing body never reads as success (0).
	 */
	private int retCode = -1;

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			retCode = stream.readInt();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getRetCode() {
		return retCode;
	}
}
