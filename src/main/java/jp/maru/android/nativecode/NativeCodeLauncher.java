/*
 * Static UI actions, each posted to the UI thread of the shared _activity. They show a review
 * prompt that calls back into native code and opens the store page. They show a prompt for other
 * apps that leads to MaruAppsActivity or a browser. They open rankings or post scores through the
 * ScoreCenter singleton, and preload or show AppNotifier. Every method returns at once while
 * _activity is null.
 */
package jp.maru.android.nativecode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import jp.maru.android.app.MaruAppsActivity;
import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.scorecenter.ScoreCenter;

public class NativeCodeLauncher {

	/**
	 * Must be set by the host activity before any call here; until then each action is skipped.
	 */
	static public Activity _activity;
		
	/**
	 * レビュー促進を聞くアラートを表示する
	 */
	static public void showReviewAlert(){	
		if (_activity != null) {		
			_activity.runOnUiThread(new Runnable() {
				
				public void run() {
					//strings.xmlからアプリ名、メッセージを取得する
					String strAppname = null;	
					String strMessageReview1 = null;	
					try {
						Resources resources = _activity.getResources();
						// getIdentifier returns 0 when no string has that name, getString(0) then
						// throws NotFoundException, and the empty catch leaves the string null.
						int ridAppname = resources.getIdentifier("app_name", "string", _activity.getPackageName());
						strAppname = resources.getString(ridAppname);
						
						int ridMessageReview1 = resources.getIdentifier("message_review_1", "string", _activity.getPackageName());
						strMessageReview1 = resources.getString(ridMessageReview1);
						
					} catch(Resources.NotFoundException e) {}
					
					
					if (strMessageReview1 == null) {
						strMessageReview1 = "メッセージが設定されてないよ！！";
					}
					// Only app_name decides whether the dialog appears, since the message has a
					// default by now. Because both lookups share one try, a failed app_name lookup
					// also skips the message lookup.
					if (strAppname!=null && strMessageReview1!=null) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setTitle(strAppname);
						builder.setMessage(strMessageReview1);
						
						builder.setPositiveButton("レビューを書く",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {												
										dialog.dismiss();
										// The native callback runs on the UI thread, before the
										// store is opened.
										nativeReviewYes();										
										showMarket();
									}
								}
						);

						builder.setNegativeButton("書かない", null);
						
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			});
		}
	}
	
	static public void showMarket(){
		if (_activity != null) {		
			_activity.runOnUiThread(new Runnable() {
				
				public void run() {
					// A market: URI for this app's own package, so the store opens on this app's
					// page.
					Uri uri = Uri.parse("market://details?id=" + _activity.getPackageName());
					Intent i = new Intent(Intent.ACTION_VIEW,uri);
					// Without a store app there is nothing to open, and the game goes on.
					try {
						_activity.startActivity(i);
					} catch (ActivityNotFoundException e) {}
				}
			});
		}
	}
	
	static public void showMargeAppsAlert(){	
		if (_activity != null) {		
			_activity.runOnUiThread(new Runnable() {
				
				public void run() {
					//strings.xmlからアプリ名を取得する
					String strAppname = null;			
					try {
						Resources resources = _activity.getResources();
						int ridAppname = resources.getIdentifier("app_name", "string", _activity.getPackageName());
						strAppname = resources.getString(ridAppname);						
					} catch(Resources.NotFoundException e) {}
										
					if (strAppname!=null) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setTitle(strAppname);
						builder.setMessage("他のアクメアプリも" + System.getProperty("line.separator") + "遊んでみませんか？");
						
						builder.setPositiveButton("はい",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {												
										_activity.runOnUiThread(new Runnable() {
											public void run() {
												// The click already arrives on the UI thread, so
												// runOnUiThread runs this at once. SDK 8 is Android
												// 2.2; on older versions, the list URL is opened in
												// whatever app handles it.
												if(Build.VERSION.SDK_INT>=8){
													NativeCodeLauncher.showApps(); //2.2以上
												} else{
													Uri uri = Uri.parse("http://apps.example/a/");
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													_activity.startActivity(intent);							
												}
											}
										});
									}
								}
						);

						builder.setNegativeButton("いいえ", null);
						
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			});
		}
	}
		
	static public void showApps(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				
				public void run() {
		    		Intent intent = new Intent(_activity, MaruAppsActivity.class);
		    		_activity.startActivity(intent);	     			
				}
			});
		}
	}
	
	static public void showRankings(){
		showRankings(null);
	}
	
	static public void showRankings(final String scoreBoardID){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {				
				public void run() {
					ScoreCenter scoreCenter = ScoreCenter.getInstance();
					// Runs on the UI thread with whatever ID was given, including the null from
					// the no-argument overload.
					scoreCenter.show(scoreBoardID);	     			
				}
			});
		}	
	}
	
	static public void reportScore(final String scoreBoardId, final long score){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				
				public void run() {
					ScoreCenter scoreCenter = ScoreCenter.getInstance();
					// The score is sent as its decimal text, e.g. 1200L becomes "1200".
					scoreCenter.postScore(scoreBoardId, String.valueOf(score));						
				}
			});
		}	
	}
	
	/*
	 * AppNotifier
	 */
	
	static public void preloadAppNotifier() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					AppNotifier.preload(_activity);
				}
			});
		}
	}
	
	static public void showAppNotifier() {
		if (_activity != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					AppNotifier.show(_activity);
				}
			});
		}
	}
	
	
	// ネイティブ側で実装
	static native void nativeReviewYes();
}
