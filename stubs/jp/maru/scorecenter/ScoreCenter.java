/*
 * Stand-in for the ScoreCenter ranking service (a score server, not rebuilt): scores are kept per
 * board in memory and shown in a plain dialog.
 */
package jp.maru.scorecenter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScoreCenter {
	private static ScoreCenter _instance;

	private final Map<String, List<String>> _scores = new TreeMap<String, List<String>>();
	private Context _context;
	private boolean _logEnable = true;

	public static synchronized ScoreCenter getInstance() {
		if (_instance == null) {
			_instance = new ScoreCenter();
		}
		return _instance;
	}

	public void initialize(Context context) {
		_context = context;
	}

	public void setLogEnable(boolean enable) {
		_logEnable = enable;
	}

	public void setKeepViewCacheEnable(boolean enable) {
	}

	public void hello() {
		Log.i("ScoreCenter", "hello " + _context.getPackageName());
	}

	public void postScore(String board, String score) {
		List<String> scores = _scores.get(board);
		if (scores == null) {
			scores = new ArrayList<String>();
			_scores.put(board, scores);
		}
		scores.add(score);
		if (_logEnable) {
			Log.v("ScoreCenter", "postScore " + board + " " + score);
		}
	}

	/** Shows the scores of one board, or of every board when board is null. */
	public void show(String board) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : _scores.entrySet()) {
			if (board == null || board.equals(entry.getKey())) {
				text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
			}
		}
		new AlertDialog.Builder(_context)
				.setTitle(board == null ? "Rankings" : board)
				.setMessage(text.toString())
				.setPositiveButton("OK", null)
				.show();
	}
}
