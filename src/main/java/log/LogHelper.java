/*
 * Thin wrappers over android.util.Log; the one-argument form logs at debug level under the tag
 * app.
 */
package log;

import android.util.Log;

/**
 * 调试日志
 */
public class LogHelper {
	private static final String TAG = "app";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	public static void print(String model, String msg) {
		Log.d(model, msg);
	}

	/** level: android.util.Log的级别 */
	public static void print(String fileName, String msg, int level) {
		Log.println(level, fileName, msg);
	}
}
