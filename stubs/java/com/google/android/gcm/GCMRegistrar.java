package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the push SDK's GCMRegistrar, which is not available here. There is no push
 * service: the device has no registration id until register() is called, which hands out a local
 * one (no message ever arrives).
 */
public final class GCMRegistrar {
	private static String registrationId = "";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return registrationId;
	}

	/**
	 * This stub sets the id at once; the real GCMRegistrar receives it asynchronously, later.
	 */
	public static void register(Context context, String... senderIds) {
		registrationId = "local-" + context.getPackageName();
	}
}
