package jp.maru.mrd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session key of each click, with its time, so that a later conversion can be traced
 * back to the click.
 */
class CvStorage {
	static final String PREFERENCES_NAME = "jp.maru.mrd.cv";

	static void addSession(String sessionKey, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Adding a key that is already there only replaces its time. apply() writes in the
		// background.
		preferences.edit().putLong(sessionKey, System.currentTimeMillis()).apply();
	}
}
