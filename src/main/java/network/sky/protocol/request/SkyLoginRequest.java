/*
 * The only body is a session string, written by writeBody when the frame is built, so setSession
 * must be called before serializing.
 */
package network.sky.protocol.request;

import java.io.IOException;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 用会话号登录 Sky 连接 (10/2)：String session
 */
public class SkyLoginRequest extends SkyMessage {
	public static final int COMMAND = (10 << 20) + 2;

	private String session;

	public SkyLoginRequest() {
		header.setCommand(COMMAND);
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		stream.writeString(session);
	}
}
