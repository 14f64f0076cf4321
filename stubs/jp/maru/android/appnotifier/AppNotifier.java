/* Stand-in for the AppNotifier notice service (a notice server, not rebuilt): a plain dialog. */
package jp.maru.android.appnotifier;

import android.app.Activity;
import android.app.AlertDialog;

public class AppNotifier {
	private static String _notice;

	public static void preload(Activity activity) {
		_notice = "お知らせ (" + activity.getPackageName() + ")";
	}

	public static void show(Activity activity) {
		if (_notice == null) {
			preload(activity);
		}
		new AlertDialog.Builder(activity)
				.setTitle("AppNotifier")
				.setMessage(_notice)
				.setPositiveButton("OK", null)
				.show();
	}
}
