/*
 * Header-only request for encryption and compression negotiation; its frame is just the 16 header
 * bytes.
 */
package network.sky.protocol.request;

import network.sky.data.SkyMessage;

/**
 * 加密和压缩算法协商 (10/4)，无消息体；应答用同一命令字
 */
public class AlgorithmNegoRequest extends SkyMessage {
	public static final int COMMAND = (10 << 20) + 4;

	public AlgorithmNegoRequest() {
		header.setCommand(COMMAND);
	}
}
