/*
 * Caches whether the device has a connected network in a static flag that starts true and changes
 * only when checkNetWork runs.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备网络状态：网络变化时由 MainUIActivity 调 checkNetWork 更新
 */
public class NetManager {
	private static boolean networkAvailable = true;

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Requires a network that is both active and connected; a missing manager also counts as
		// unavailable.
		networkAvailable = info != null && info.isConnected();
	}
}
