/*
 * Stand-in for the AMoAd ad SDK (an ad service, not rebuilt): sendUUID only logs the install id
 * that it would report, one id per process.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class AMoAdSdk {
	private static final String UUID_OF_INSTALL = UUID.randomUUID().toString();

	public static void sendUUID(Activity activity) {
		Log.i("AMoAdSdk", "sendUUID " + UUID_OF_INSTALL + " from " + activity.getPackageName());
	}
}
