package listener;

import data.network.HttpCallbackData;

/**
 * Temporary: only what WiAndroidAppDelegate implements; the start issue's version replaces it.
 */
public interface IHttpDataListener {
	void OnHttpCallback(HttpCallbackData data);
}
