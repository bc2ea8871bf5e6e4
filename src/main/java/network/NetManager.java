package network;

import android.content.Context;

/**
 * Temporary: only the member MainUIActivity calls; the network issue's NetManager replaces it.
 */
public class NetManager {

	public static void checkNetWork(Context context) {
	}
}
