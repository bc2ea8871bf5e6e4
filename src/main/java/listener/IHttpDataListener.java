/*
 * Because it runs on the request thread, UI work must be posted to the main thread.
 */
package listener;

import data.network.HttpCallbackData;

/**
 * HTTP 请求的应答回调，在请求线程上调用
 */
public interface IHttpDataListener {
	void OnHttpCallback(HttpCallbackData data);
}
