/*
 * Checks that launching the game activity through GameHost sets up its window flags, its static
 * activity references and its game view, and that destroying the activity clears the activity
 * reference.
 */
package jp.maru.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import jp.maru.android.nativecode.MaruHelper;
import jp.maru.android.nativecode.NativeCodeAD;
import jp.maru.android.nativecode.NativeCodeLauncher;
import jp.maru.android.nativecode.NativeCodeShop;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeAllInOneActivityTest {

	/**
	 * Destroys whatever GameHost launched and releases the shared ad manager, so static state does
	 * not leak into the next test.
	 */
	@After
	public void finish() {
		GameHost.finish();
	}

	@Test
	public void launchSetsUpTheGameAndDestroyClearsTheActivity() {
		ActivityController<NativeCodeAllInOneActivity> controller = GameHost.launch();
		NativeCodeAllInOneActivity activity = controller.get();

		int flags = activity.getWindow().getAttributes().flags;
		// Each flag is masked out of the window flags, so other flags set on the window do not
		// affect the check.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		assertSame(activity, NativeCodeAllInOneActivity.mActivity);
		assertSame(activity, NativeCodeAD._activity);
		assertSame(activity, NativeCodeLauncher._activity);
		assertSame(activity, MaruHelper._activity);
		assertSame(activity, NativeCodeShop._activity);
		// Startup is checked through the log lines that the SDK classes write under these tags.
		assertTrue(ShadowLog.getLogsForTag("ScoreCenter").stream().anyMatch(l -> l.msg.startsWith("hello")));
		assertTrue(ShadowLog.getLogsForTag("AMoAdSdk").stream().anyMatch(l -> l.msg.startsWith("sendUUID")));

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game's layout is the content view's first child, and the GL surface view is its
		// first child.
		ViewGroup game = (ViewGroup) content.getChildAt(0);
		assertTrue(game.getChildAt(0) instanceof Cocos2dxGLSurfaceView);

		// Takes the activity's lifecycle down to destroy, after which mActivity must be null.
		controller.pause().stop().destroy();
		assertNull(NativeCodeAllInOneActivity.mActivity);
	}
}
