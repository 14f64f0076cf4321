/*
 * Stand-in for Google Play services' advertising-id client: without Play services it refuses,
 * with them it hands out one id made per process, limit-ad-tracking off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ADVERTISING_ID = UUID.randomUUID().toString();

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != 0) {
			throw new GooglePlayServicesNotAvailableException(status);
		}
		// Limit-ad-tracking is always false here, unlike Play services, which report the user's
		// own setting.
		return new Info(ADVERTISING_ID, false);
	}

	public static final class Info {
		private final String _id;
		private final boolean _limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			_id = id;
			_limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return _id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return _limitAdTracking;
		}
	}
}
