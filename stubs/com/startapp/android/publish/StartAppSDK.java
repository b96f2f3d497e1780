package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK's start: there is no server to register with, so it does nothing.
 */
public final class StartAppSDK {
	private StartAppSDK() { }

	public static void init(Activity activity, String devId, String appId, SDKAdPreferences preferences, boolean returnAds) { }
}
