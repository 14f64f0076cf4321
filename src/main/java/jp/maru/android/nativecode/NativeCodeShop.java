/*
 * Shows one-button alerts for shop results: level-ups of three properties, or refusals for maximum
 * level and too few coins. Every public method passes its message to showDialog, which builds the
 * alert on _activity's UI thread, so _activity must be set first.
 */
package jp.maru.android.nativecode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class NativeCodeShop {

	public static Activity _activity;
		
	private static String LEVEL_UP_PROPERTY1 = "ライフが増量されました！";
	private static String LEVEL_UP_PROPERTY2 = "ワイヤーのスピードがアップしました！";
	private static String LEVEL_UP_PROPERTY3_1 = "コインが吸引できるようになりました！";
	private static String LEVEL_UP_PROPERTY3_2 = "コイン吸引力が向上しました！";
	private static String ERROR_STRING_LEVEL = "これ以上レベルは上げられません";
	private static String ERROR_STRING_COIN = "コインが足りません";	
	
	/*
	 パラメーター１レベルアップ
	 */
	static public void showAlertLevelUpProperty1(final int flag){
		// The flag argument is not read for properties 1 and 2.
		showDialog(LEVEL_UP_PROPERTY1);
	}

	/*
	 パラメーター２レベルアップ
	 */
	static public void showAlertLevelUpProperty2(final int flag){
		showDialog(LEVEL_UP_PROPERTY2);
	}
	
	/*
	 パラメーター３レベルアップ
	 */
	static public void showAlertLevelUpProperty3(final int flag){
		String message = null;
		// Flag 2 selects the message that coin suction is now possible; flag 3 selects the one
		// saying suction got stronger.
		if (flag==2) {
			message = LEVEL_UP_PROPERTY3_1;
		} else if(flag==3) {
			message = LEVEL_UP_PROPERTY3_2;
		}
		showDialog(message);
	}
	
	/*
	 エラー
	 */
	static public void showAlertErrorLevel(){
		showDialog(ERROR_STRING_LEVEL);
	}

	static public void showAlertErrorCoin(){
		showDialog(ERROR_STRING_COIN);
	}
	
	
	/**
	 * The OK button only closes the alert, and no result is reported back to the caller.
	 */
	static public void showDialog(final String mes) {
		_activity.runOnUiThread(new Runnable() {						
			public void run() {
				AlertDialog.Builder builder = 
					new AlertDialog.Builder(_activity);
				builder.setMessage(mes);
				builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});		
	}
	
}
