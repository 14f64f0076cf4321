/* Stand-in for the GameFeat offer wall SDK (an ad service, not rebuilt): show() is a plain dialog. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;

public class GameFeatAppController {
	private boolean _activated = false;

	public void activateGF(Activity activity, boolean a, boolean b, boolean c) {
		_activated = true;
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("GameFeat")
				.setMessage(_activated ? "おすすめゲーム" : "GameFeat is not activated")
				.setPositiveButton("閉じる", null)
				.show();
	}
}
