/*
 * It runs on the receiving thread, so UI changes must be handed to the main thread.
 */
package listener;

import data.network.SkyCallbackData;

/**
 * Sky 业务请求的应答回调，在接收线程上调用
 */
public interface ISkyDataListener {
	void OnSkyCallback(SkyCallbackData data);
}
