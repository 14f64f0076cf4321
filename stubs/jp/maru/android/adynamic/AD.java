/* Stand-in for the ADynamic banner SDK (an ad service, not rebuilt): a plain placeholder banner. */
package jp.maru.android.adynamic;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AD {
	public static String ADPROVIDER_URL;

	private final FrameLayout _adView;

	public AD(Activity activity) {
		_adView = new FrameLayout(activity);
		TextView banner = new TextView(activity);
		banner.setText("AD");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x20, 0x60, 0xc0));
		banner.setGravity(Gravity.CENTER);
		float density = activity.getResources().getDisplayMetrics().density;
		_adView.addView(banner, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
	}

	public FrameLayout getADView() {
		return _adView;
	}

	public void onInactivate() {
	}

	public void destroy() {
		_adView.removeAllViews();
	}
}
