/*
 * Static helpers that report the SDK level and the screen's diagonal in inches. _activity must be
 * set before getWindowSizeInch, which reads display metrics through it.
 */
package jp.maru.android.nativecode;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class MaruHelper {

	public static Activity _activity;
	
	public static int getBuildVersionSdkInt(){
		return Build.VERSION.SDK_INT;
	}

	//windowSizeInchをreturn
	public static float getWindowSizeInch(){
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int widthPx = metrics.widthPixels;
		int heightPx = metrics.heightPixels;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;

		float widthIn = widthPx / xdpi;
		float heightIn = heightPx / ydpi;
		
		// For example, 1080×1920 px at 480 dpi gives 2.25 in by 4 in, so sqrt(21.0625) ≈ 4.59 in.
		return (float) Math.sqrt((widthIn * widthIn) + (heightIn * heightIn));
	}
}
