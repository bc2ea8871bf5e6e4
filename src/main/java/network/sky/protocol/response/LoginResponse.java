/*
 * Parses the login answer in order: status, session id, then the authorization data, which
 * AuthData reads from the same stream after the session string.
 */
package network.sky.protocol.response;

import network.sky.data.AuthData;
import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 认证登录应答：int loginStatus (0 成功，28 须改密码，其他为失败原因), String sessionId, AuthData
 */
public class LoginResponse extends SkyMessage {
	private int loginStatus;
	private String sessionId;
	private AuthData authdata;

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			loginStatus = stream.readInt();
			// The session string is preceded by a short giving its length.
			sessionId = stream.readString(stream.readShort());
			authdata = new AuthData();
			// AuthData continues from where the session string ended. Any exception in it makes
			// the whole parse return false.
			authdata.unSerialize(stream);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public String getSessionId() {
		return sessionId;
	}

	public AuthData getAuthdata() {
		return authdata;
	}
}
