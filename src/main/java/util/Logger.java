/*
 * Singleton created on first use that writes info-level messages to the Android log, under the
 * fixed tag or one the caller gives. getInstance is synchronized, so concurrent first calls create
 * only one instance.
 */
package util;

import android.util.Log;

/**
 * 运行日志
 */
public class Logger {
	private static final String TAG = "app";
	private static Logger _instance;

	public static synchronized Logger getInstance() {
		if (_instance == null) {
			_instance = new Logger();
		}
		return _instance;
	}

	private Logger() {
	}

	public void Write(String msg) {
		Log.i(TAG, msg);
	}

	public void Write(String tag, String msg) {
		Log.i(tag, msg);
	}
}
