package network.sky.intf;

import network.sky.data.SkyMessage;

/**
 * 异步请求的应答接收者
 */
public interface ISkyMessageDelegate {
	/** 收到应答 */
	void onSkyMessage(SkyMessage msg);

	/**
	 * 请求失败，如超时 (1 << 30) + 3
	 * 
	 * @return true 表示已处理；false 时由页面提示超时
	 */
	boolean onSkyError(int errorCode, int serialNum);
}
