/*
 * Holds the login fields set through its setters and writes them in a fixed order as the body when
 * the frame is built. Set every field before serializeSkyHeader is called, because writeBody reads
 * the fields only at that moment.
 */
package network.sky.protocol.request;

import java.io.IOException;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 认证登录 (10/1)：String loginName, String passwordMD5, int loginMode, int ISPType,
 * String terminalType, String version, String otherInfo
 */
public class LoginRequest extends SkyMessage {
	/**
	 * App class 10, command 1: (10 << 20) + 1 = 10485761.
	 */
	public static final int COMMAND = (10 << 20) + 1;

	private String loginName;
	/**
	 * Written exactly as given; nothing here transforms it.
	 */
	private String passwordMD5;
	private int loginMode;
	private int ISPType;
	private String terminalType;
	private String version;
	private String otherInfo;

	public LoginRequest() {
		header.setCommand(COMMAND);
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPasswordMD5(String passwordMD5) {
		this.passwordMD5 = passwordMD5;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public void setISPType(int ISPType) {
		this.ISPType = ISPType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		// This order is the wire layout and must match the server's reader. Strings and ints
		// interleave exactly as listed in the class comment.
		stream.writeString(loginName);
		stream.writeString(passwordMD5);
		// Ints sit between the strings, so loginMode and ISPType occupy 4 bytes each in the middle
		// of the body.
		stream.writeInt(loginMode);
		stream.writeInt(ISPType);
		stream.writeString(terminalType);
		stream.writeString(version);
		stream.writeString(otherInfo);
	}
}
