/*
 * Stand-in for Google Play services' availability check: services count as available when the
 * package com.google.android.gms is installed.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/** @return 0 when Play services are installed, 1 (missing) otherwise. */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only presence is checked; Play services also report outdated or disabled installs.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
}
