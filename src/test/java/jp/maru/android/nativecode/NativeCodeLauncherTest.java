/*
 * Checks the static calls of NativeCodeLauncher against a game activity that GameHost launches
 * before each test and finishes after it. Each call either shows an alert, which the test inspects
 * through ShadowAlertDialog and answers by clicking its buttons, or starts an activity, which the
 * test reads back from the activity's shadow. After a click the test idles the host before
 * asserting, so that the outcome of the click has happened by the time it is checked.
 */
package jp.maru.android.nativecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import jp.maru.android.GameHost;
import jp.maru.android.NativeCodeAllInOneActivity;
import jp.maru.android.app.MaruAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeLauncherTest {
	/**
	 * Shadow of the launched game, kept to read the intents it starts; getNextStartedActivity
	 * takes the oldest recorded intent off its queue, so a null result means nothing new was
	 * started since the last read.
	 */
	private ShadowActivity activity;

	@Before
	public void launch() {
		// The launcher calls are static and name no activity, so they act on whatever game
		// GameHost has running; only its shadow is kept.
		NativeCodeAllInOneActivity game = GameHost.launch().get();
		activity = shadowOf(game);
	}

	@After
	public void finish() {
		// Runs after each test, including failed ones.
		GameHost.finish();
	}

	@Test
	public void reviewAlertWritesTheReviewInTheStoreOrCloses() {
		NativeCodeLauncher.showReviewAlert();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("AdAllInOne", shadowOf(alert).getTitle());
		assertEquals("このアプリを気に入っていただけたら、レビューをお願いします。", shadowOf(alert).getMessage());

		// Negative answer: the dialog must close without starting the store, so the next started
		// activity is still null.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		assertFalse(alert.isShowing());
		assertNull(activity.getNextStartedActivity());

		// A fresh alert is needed because the first one was dismissed; getLatestAlertDialog
		// returns the one just shown.
		NativeCodeLauncher.showReviewAlert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		Intent store = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is a market: URI built from the package id.
		assertEquals("market://details?id=jp.maru.android.adallinone", store.getDataString());
	}

	@Test
	public void showMarketOpensTheStorePageAndWithoutAStoreAppTheGameGoesOn() {
		NativeCodeLauncher.showMarket();

		assertEquals("market://details?id=jp.maru.android.adallinone", activity.getNextStartedActivity().getDataString());
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// no activity resolves, and nothing here resolves market: links; the second showMarket
		// must therefore absorb that failure and start nothing, while the first call, made before
		// checking was on, was simply recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes market: links
		NativeCodeLauncher.showMarket();
		assertNull(activity.getNextStartedActivity());
	}

	@Test
	public void appsAlertOpensTheAppsPageOnYesAndNothingOnNo() {
		// The method name is used as it stands.
		NativeCodeLauncher.showMargeAppsAlert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		assertNull(activity.getNextStartedActivity());

		NativeCodeLauncher.showMargeAppsAlert();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		// The apps page is started by an explicit intent, so the test compares the component's
		// class name rather than an action or data.
		assertEquals(MaruAppsActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showAppsStartsTheAppsPage() {
		NativeCodeLauncher.showApps();

		assertEquals(MaruAppsActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportedScoresShowOnTheirBoardAndOnAllBoards() {
		// Scores are kept per board name, so two boards with one score each let the test tell a
		// single board from the all-boards view.
		NativeCodeLauncher.reportScore("board", 1200);
		NativeCodeLauncher.reportScore("other", 7);

		NativeCodeLauncher.showRankings("board");
		String board = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(board, board.contains("1200"));
		// "7]" is checked instead of "7" because the listing format, seen below as "other: [7]",
		// closes each score list with a bracket; a bare 7 could appear in other text.
		assertFalse(board, board.contains("7]"));

		NativeCodeLauncher.showRankings();
		String all = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(all, all.contains("1200") && all.contains("other: [7]"));
	}

	@Test
	public void appNoticeIsPreloadedAndShown() {
		// The notifier is preloaded before it is shown, which is the order the game follows.
		NativeCodeLauncher.preloadAppNotifier();
		NativeCodeLauncher.showAppNotifier();

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("AppNotifier", shadowOf(notice).getTitle());
	}
}
