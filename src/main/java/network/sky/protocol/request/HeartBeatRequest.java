/*
 * Header-only keep-alive request: the frame is the 16 header bytes with command 10/161 and no
 * body.
 */
package network.sky.protocol.request;

import network.sky.data.SkyMessage;

/**
 * 心跳 (10/161)，无消息体；服务器用同一命令字回应
 */
public class HeartBeatRequest extends SkyMessage {
	public static final int COMMAND = (10 << 20) + 161;

	public HeartBeatRequest() {
		header.setCommand(COMMAND);
	}
}
