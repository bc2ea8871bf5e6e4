/*
 * Parses the session-login answer as three ints read in order: the return code, the connection
 * handle the server assigned, and the user id.
 */
package network.sky.protocol.response;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 会话登录应答：int retCode (0 成功), int socketHandle, int userId
 */
public class SkyLoginResponse extends SkyMessage {
	private int retCode;
	private int socketHandle;
	private int userId;

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			// All fields are fixed 4-byte ints, so the body needs at least 12 bytes or parsing
			// returns false.
			retCode = stream.readInt();
			socketHandle = stream.readInt();
			userId = stream.readInt();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getRetCode() {
		return retCode;
	}

	public int getSocketHandle() {
		return socketHandle;
	}

	public int getUserId() {
		return userId;
	}
}
