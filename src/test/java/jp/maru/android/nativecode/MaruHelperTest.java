/*
 * Checks that MaruHelper.getWindowSizeInch gives the default display's diagonal in inches, with
 * the width and the height each divided by their own dpi.
 */
package jp.maru.android.nativecode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;

import jp.maru.android.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class MaruHelperTest {

	@After
	public void finish() {
		GameHost.finish();
	}

	@Test
	public void windowSizeInchIsTheDisplaysDiagonal() {
		GameHost.launch();
		Display display = ShadowDisplay.getDefaultDisplay();
		shadowOf(display).setWidth(1080);
		shadowOf(display).setHeight(1920);
		shadowOf(display).setXdpi(400f);
		shadowOf(display).setYdpi(480f);

		// 1080/400 = 2.7 and 1920/480 = 4.0 inches, so the diagonal is hypot(2.7, 4.0), about
		// 4.83.
		assertEquals(Math.hypot(1080 / 400.0, 1920 / 480.0), MaruHelper.getWindowSizeInch(), 1e-4);
	}
}
