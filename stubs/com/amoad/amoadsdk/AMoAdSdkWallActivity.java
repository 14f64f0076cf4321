/* Stand-in for the AMoAd offer wall screen (an ad service, not rebuilt): a plain screen with a word. */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView word = new TextView(this);
		word.setText("AMoAd おすすめアプリ");
		setContentView(word);
	}
}
