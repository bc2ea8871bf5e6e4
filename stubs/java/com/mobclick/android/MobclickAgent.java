package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's MobclickAgent, which is not available here: a plain stand-in
 * that records and sends nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void update(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
