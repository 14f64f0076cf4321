/*
 * Stand-in for the Bead ad SDK (an ad service, not rebuilt): an exit or optional ad shown as a
 * plain dialog; the exit one has a finish button that calls the finish listener.
 */
package jp.beyond.bead;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Bead {
	public enum ContentsOrientation { Portrait, Landscape }

	private final String _id;
	private final boolean _isExit;
	private View.OnClickListener _onFinishClickListener;
	private AlertDialog _dialog;

	private Bead(String id, boolean isExit) {
		_id = id;
		_isExit = isExit;
	}

	public static Bead createExitInstance(String id, ContentsOrientation orientation) {
		return new Bead(id, true);
	}

	public static Bead createOptionalInstance(String id, int index, ContentsOrientation orientation) {
		return new Bead(id, false);
	}

	public void requestAd(Activity activity) {
		Log.i("Bead", "requestAd " + (_isExit ? "exit " : "optional ") + _id);
	}

	public void setOnFinishClickListener(View.OnClickListener listener) {
		_onFinishClickListener = listener;
	}

	public void showAd(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("Bead")
				.setMessage(_isExit ? "終了しますか？" : "イチオシアプリ");
		if (_isExit) {
			Button finish = new Button(activity);
			finish.setText("終了");
			finish.setOnClickListener(_onFinishClickListener);
			builder.setView(finish);
		} else {
			builder.setPositiveButton("閉じる", null);
		}
		_dialog = builder.show();
	}

	public void endAd() {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}
}
