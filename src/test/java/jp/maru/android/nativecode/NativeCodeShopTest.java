/*
 * Runs every shop alert of NativeCodeShop in turn on one launched game and checks that each shows
 * its expected message and that its positive button closes it; the game is finished after the
 * test.
 */
package jp.maru.android.nativecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.maru.android.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeShopTest {

	@After
	public void finish() {
		GameHost.finish();
	}

	@Test
	public void eachShopCallShowsItsMessageAndYesCloses() {
		// One launch serves all six calls, since each dialog is closed before the next call is
		// made.
		GameHost.launch();
		// Calls and expected messages are paired by index; showAlertLevelUpProperty3 appears
		// twice, with levels 2 and 3, because the level argument picks a different message.
		Runnable[] calls = {
				() -> NativeCodeShop.showAlertLevelUpProperty1(1),
				() -> NativeCodeShop.showAlertLevelUpProperty2(1),
				() -> NativeCodeShop.showAlertLevelUpProperty3(2),
				() -> NativeCodeShop.showAlertLevelUpProperty3(3),
				NativeCodeShop::showAlertErrorLevel,
				NativeCodeShop::showAlertErrorCoin };
		String[] messages = { "ライフが増量されました！", "ワイヤーのスピードがアップしました！", "コインが吸引できるようになりました！",
				"コイン吸引力が向上しました！", "これ以上レベルは上げられません", "コインが足りません" };

		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(messages[i], shadowOf(dialog).getMessage());
			// The positive button is the only one the test presses; idling afterwards lets the
			// dismissal finish before isShowing is checked.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			GameHost.idle();
			assertFalse(dialog.isShowing());
		}
	}
}
