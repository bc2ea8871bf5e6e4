package business;

import listener.IHttpDataListener;

/**
 * Temporary: only what WiAndroidAppDelegate calls; the start issue's version (the upgrade check) replaces it.
 */
public class Upgrade {

	public static void UpgradeRequest(String terminalType, String softWareType, String version, IHttpDataListener listener) {
	}
}
