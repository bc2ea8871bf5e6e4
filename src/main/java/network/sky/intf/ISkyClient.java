package network.sky.intf;

import network.sky.data.SkyMessage;

/**
 * Sky 客户端
 */
public interface ISkyClient {
	/** 异步发送，返回流水号，失败返回 0 */
	int postMessage(SkyMessage msg);

	/** 同步发送，返回应答，失败或超时返回 null */
	SkyMessage sendMessage(SkyMessage request, long timeOut);

	boolean isLogin();
}
