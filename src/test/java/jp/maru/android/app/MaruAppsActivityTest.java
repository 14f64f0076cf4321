/*
 * Drives MaruAppsActivity under Robolectric. With no network, it shows an error dialog and loads
 * nothing. Otherwise it loads the apps page into its WebView, shows a spinner while pages load,
 * sends link taps outside the app and closes on load errors. The tests call the WebViewClient's
 * callbacks directly instead of loading real pages.
 */
package jp.maru.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.maru.android.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MaruAppsActivityTest {

	@Test
	public void withoutNetworkTheErrorDialogShowsAndOkClosesTheScreen() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both mobile and Wi-Fi as disconnected before the activity is built, so its
		// connectivity check fails during setup.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		MaruAppsActivity activity = Robolectric.buildActivity(MaruAppsActivity.class).setup().get();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("インターネットに接続できません。接続状況を確認してください。", shadowOf(alert).getMessage());
		// The WebView is never asked to load anything when the network check fails.
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click, so the dialog's handler can finish the activity.
		GameHost.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAppsPageLoadsWithASpinnerAndOnlyTheFirstLinkPerResumeOpensOutside() {
		ActivityController<MaruAppsActivity> controller = Robolectric.buildActivity(MaruAppsActivity.class).setup();
		MaruAppsActivity activity = controller.get();
		WebView webView = webView(activity);
		assertEquals("http://apps.example/a/", shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// onPageStarted shows the spinner and onPageFinished dismisses it.
		client.onPageStarted(webView, "http://apps.example/a/", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		client.onPageFinished(webView, "http://apps.example/a/");
		assertFalse(spinner.isShowing());

		// Returning true means the WebView does not load the link itself; the first link in each
		// resume becomes a browsable VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://apps.example/app/1"));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://apps.example/app/1", link.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://apps.example/app/2"));
		// A second link within the same resume is swallowed without starting anything.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A pause and resume re-arm link handling, so the next link opens again.
		controller.pause().resume();
		client.shouldOverrideUrlLoading(webView, "http://apps.example/app/3");
		assertEquals("http://apps.example/app/3", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLinkThatNoAppOpensDropsTheSpinnerAndTheNextLinkStillOpens() {
		// With activity checking on, starting an intent that no activity handles throws, and the
		// client has to absorb that.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MaruAppsActivity activity = Robolectric.buildActivity(MaruAppsActivity.class).setup().get();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, "noapp://apps.example/app/1"));
		// After the failed start, the spinner is gone and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		// With checking off, the next link starts normally, so the failed link did not use up the
		// one link allowed per resume.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		client.shouldOverrideUrlLoading(webView, "http://apps.example/app/2");
		assertEquals("http://apps.example/app/2", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLoadErrorClosesTheScreenUnlessTheSchemeIsUnsupported() {
		MaruAppsActivity activity = Robolectric.buildActivity(MaruAppsActivity.class).setup().get();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// An unsupported scheme such as tel: is ignored, while a host lookup error finishes the
		// activity.
		client.onReceivedError(webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported", "tel:000");
		assertFalse(activity.isFinishing());
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://apps.example/a/");
		assertTrue(activity.isFinishing());
	}

	/**
	 * The WebView is taken as the first child of the content view.
	 */
	private static WebView webView(MaruAppsActivity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
