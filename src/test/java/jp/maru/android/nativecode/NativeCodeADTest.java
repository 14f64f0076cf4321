/*
 * Exercises NativeCodeAD's static entry points against the launched game activity and a local
 * AdServer. Before each test, GameHost.adServer() points the loaders at that server and clears its
 * request log, and GameHost.launch() resets NativeCodeAD's statics. After each test,
 * GameHost.finish() ends the activity and releases the shared manager. Ads load off the main
 * thread, so tests poll with GameHost.idleUntil while running the main looper. Outcomes are read
 * from views, dialogs, started intents, broadcasts, shared preferences and the server's recorded
 * requests.
 */
package jp.maru.android.nativecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adserver.AdServer;

import jp.maru.android.GameHost;
import jp.maru.android.NativeCodeAllInOneActivity;
import jp.maru.android.adynamic.AD;
import jp.maru.mrd.SpotLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeADTest {
	private AdServer server;
	private ActivityController<NativeCodeAllInOneActivity> controller;
	private NativeCodeAllInOneActivity activity;

	@Before
	public void launch() throws Exception {
		server = GameHost.adServer();
		controller = GameHost.launch();
		activity = controller.get();
	}

	@After
	public void finish() {
		GameHost.finish();
	}

	// --- initAll

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void initAllBuildsTheAdsOverTheGameView() {
		NativeCodeAD.initAll(0, 0, 0); // a size of 0 keeps 640x1024

		FrameLayout container = NativeCodeAD.getViewContainer();
		ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The ad layer is added inside the game's own view.
		assertSame(game, container.getParent());
		// At 360x640dp in portrait, the 640x1024 design fits by width: the scale is 360 / 640 =
		// 0.5625, so the layer is 360 wide and 1024 * 0.5625 = 576 high.
		assertEquals(360, container.getLayoutParams().width);
		assertEquals(576, container.getLayoutParams().height);

		NativeCodeAD ads = NativeCodeAD.sharedManager();
		// The banner container is found by its view tag 1.
		View adyContainer = container.findViewWithTag(1);
		assertSame(ads.getADView(), adyContainer);
		assertSame(adyContainer, ads.getAD().getADView().getParent());
		assertEquals("http://ady.example/ad/", AD.ADPROVIDER_URL);
		assertNotNull(ads.getGameFeatAppController());
		assertNotNull(ads.getBead());
		assertNotNull(ads.getOptBead());
		// Both interstitial requests are checked only through their log lines.
		assertTrue(ShadowLog.getLogsForTag("Bead").stream().anyMatch(l -> l.msg.equals("requestAd exit bead-exit")));
		assertTrue(ShadowLog.getLogsForTag("Bead").stream().anyMatch(l -> l.msg.equals("requestAd optional bead-exit")));
		assertNotNull(ads.getIconLoader());
		assertNotNull(ads.getIconLoaderForResult());
		// Each icon layout holds four cells, and both layouts stay hidden until a display call.
		assertEquals(4, cells(ads.getIconLayout()).size());
		assertEquals(4, cells(ads.getIconLayoutForResult()).size());
		assertEquals(View.GONE, ads.getIconLayout().getVisibility());
		assertEquals(View.GONE, ads.getIconLayoutForResult().getVisibility());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void initAllInLandscapeSwapsTheDesignSizeAndDebugReadsTheDebugKeys() {
		NativeCodeAD.initAll(640, 1024, 1);

		FrameLayout container = NativeCodeAD.getViewContainer();
		// In landscape the design size is swapped to 1024x640, and the 360dp height binds: the
		// scale is 360 / 640 = 0.5625, which gives 1024 * 0.5625 = 576 wide.
		assertEquals(576, container.getLayoutParams().width);
		assertEquals(360, container.getLayoutParams().height);
		// Debug mode 1 switches the banner provider to its debug URL.
		assertEquals("http://ady.example/debug/", AD.ADPROVIDER_URL);
		// the height binds the layer here, so it fills the game's content from top to bottom
		GameHost.idle();
		View content = activity.findViewById(android.R.id.content);
		int[] contentAt = new int[2], containerAt = new int[2];
		content.getLocationOnScreen(contentAt);
		container.getLocationOnScreen(containerAt);
		// Both the top and the bottom edge of the layer must lie within the content view's
		// vertical span.
		assertTrue(containerAt[1] >= contentAt[1]);
		assertTrue(containerAt[1] + container.getHeight() <= contentAt[1] + content.getHeight());
	}

	@Test
	public void aGameWithoutTheBannerAndResultLayoutsGetsTheBareBannerAndNoResultIcons() {
		// Ends the activity that @Before launched, so the subclass can be launched in its place.
		GameHost.finish();
		GameHost.launch(WithoutLayouts.class);
		NativeCodeAD.initAll(640, 1024, 0);

		NativeCodeAD ads = NativeCodeAD.sharedManager();
		assertSame(ads.getAD().getADView(), NativeCodeAD.getViewContainer().findViewWithTag(1));
		assertNotNull(ads.getIconLayout());
		// Without the result layouts, no result icon layout is built, but the title one still is.
		assertNull(ads.getIconLayoutForResult());
		NativeCodeAD.displayAstForResult();
		SpotLoader resultLoader = ads.getIconLoaderForResult();
		NativeCodeAD.releaseSharedManager();
		// The result loader exists even without its layout, and the release stops it, so a second
		// stopLoading reports false.
		assertFalse("already stopped", resultLoader.stopLoading());
	}

	/** The game's activity in a game that ships neither ady_layout nor the result icons' layouts. */
	public static class WithoutLayouts extends NativeCodeAllInOneActivity {
		private Resources resources;

		@Override
		public Resources getResources() {
			if (resources == null) {
				// Built on first use, wrapping the shipped resources.
				Resources shipped = super.getResources();
				resources = new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
					@Override
					public int getIdentifier(String name, String type, String pkg) {
						// Reports the named layouts as absent by returning identifier 0, which
						// getIdentifier returns for a resource it cannot find.
						return name.equals("ady_layout") || name.startsWith("ast_layout_result") ? 0 : super.getIdentifier(name, type, pkg);
					}
				};
			}
			return resources;
		}

		@Override
		public ComponentName getComponentName() {
			// Keeps the component pointing at the parent class, so meta-data declared for that
			// class in the manifest is still found.
			return new ComponentName(this, NativeCodeAllInOneActivity.class); // its meta-data
		}
	}

	// --- the banner

	@Test
	public void displayADynamicHidesAndShowsTheBanner() {
		NativeCodeAD.initAll(640, 1024, 0);
		View banner = NativeCodeAD.sharedManager().getADView();

		NativeCodeAD.displayADynamic(false);
		// false makes the banner INVISIBLE rather than GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		NativeCodeAD.displayADynamic(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void updateAdynamicGravityMovesTheBannerAndShowsItAfterOneSecond() {
		NativeCodeAD.initAll(640, 1024, 0);
		View banner = NativeCodeAD.sharedManager().getADView();

		// The gravity string is parsed into Gravity flags; the banner is hidden while it moves and
		// shown again after one second of looper time.
		NativeCodeAD.updateAdynamicGravity("bottom|center");
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, banner.getVisibility());

		NativeCodeAD.updateAdynamicGravity("top");
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}

	@Test
	public void withoutABeadIdTheFeaturedIconOpensNothingAndTheTapIsStillStored() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		// With no optional interstitial, the featured icon has nothing to open.
		NativeCodeAD.sharedManager().setOptBead(null);
		NativeCodeAD.displayAst();

		tap(cell(waitForAds(NativeCodeAD.sharedManager().getIconLayout()), "イチオシアプリ"));
		String sessionKey = titleSessionKey();
		// The tap still stores its session key in the conversion preferences, where it is looked
		// up by the key that the banner list was requested with.
		assertTrue(GameHost.idleUntil(5000, () -> activity.getSharedPreferences("jp.maru.mrd.cv", Context.MODE_PRIVATE).contains(sessionKey)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// --- the exit ad

	@Test
	public void displayBeadShowsTheExitAdWhoseFinishButtonEndsTheProcess() {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD before = NativeCodeAD.sharedManager();

		NativeCodeAD.displayBead();
		AlertDialog exitAd = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exitAd.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The dialog's custom view is the finish button.
		View finishButton = shadowOf(exitAd).getView();
		finishButton.performClick();
		// Finishing kills the process, dismisses the dialog and replaces the shared manager.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(exitAd.isShowing());
		assertNotSame(before, NativeCodeAD.sharedManager());
	}

	@Test
	public void displayBeadWithoutAnExitAdEndsTheProcessAtOnce() {
		// Without initAll there is no exit ad, so the process is killed at once and no dialog
		// appears.
		NativeCodeAD.displayBead();

		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// --- the conversion broadcast

	@Test
	public void notificationConversionAstBroadcastsInReleaseModeOnly() {
		// Before initAll, the debug flag is 0 from GameHost.launch, so this is release mode and
		// one broadcast goes out.
		NativeCodeAD.notificationConversionAst();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		Intent cv = sent.get(0);
		assertEquals("jp.maru.mrd.ACTION_CV", cv.getAction());
		assertEquals("promotion-code", cv.getStringExtra("ast-promotion"));
		assertEquals("jp.maru.android.adallinone", cv.getStringExtra("src-package"));
		// The timestamp only has to be set; its value is not checked.
		assertTrue(cv.getLongExtra("timestamp", 0) > 0);

		NativeCodeAD.initAll(640, 1024, 1);
		NativeCodeAD.notificationConversionAst();
		// The broadcast list accumulates, so a size that stays at 1 means debug mode sent nothing.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	// --- releasing

	@Test
	public void releaseSharedManagerStopsTheLoadersAndDestroysTheBanner() {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAst();
		NativeCodeAD before = NativeCodeAD.sharedManager();
		SpotLoader titleLoader = before.getIconLoader();
		FrameLayout bannerView = before.getAD().getADView();

		NativeCodeAD.releaseSharedManager();

		// stopLoading returns false here because the release already stopped the loader.
		assertFalse("already stopped", titleLoader.stopLoading());
		assertEquals(0, bannerView.getChildCount());
		assertNotSame(before, NativeCodeAD.sharedManager());
	}

	// --- the icon ads

	@Test
	public void displayAstShowsTheTitleIconsFromTheAdServerAndTheActivityPausesAndResumesThem() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD ads = NativeCodeAD.sharedManager();

		NativeCodeAD.displayAst();
		assertEquals(View.VISIBLE, ads.getIconLayout().getVisibility());
		assertEquals(View.GONE, ads.getIconLayoutForResult().getVisibility());
		// Sorting makes the check independent of which cell received which ad.
		assertEquals(List.of("おすすめアプリ", "おすすめゲーム", "イチオシアプリ", "ナンプレ道場"), sortedTitles(waitForAds(ads.getIconLayout())));

		controller.pause();
		// Pausing the activity hides the icons and clears the cells' content.
		assertEquals(View.GONE, ads.getIconLayout().getVisibility());
		assertNull(cells(ads.getIconLayout()).get(0).getMyIconContent());
		controller.resume();
		assertEquals(View.VISIBLE, ads.getIconLayout().getVisibility());
		// Resuming shows the icons again, and ads load anew.
		waitForAds(ads.getIconLayout());
	}

	@Test
	public void displayAstForResultShowsTheResultIconsAndNonDisplayAstHidesBoth() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD ads = NativeCodeAD.sharedManager();

		NativeCodeAD.displayAstForResult();
		assertEquals(View.GONE, ads.getIconLayout().getVisibility());
		assertEquals(View.VISIBLE, ads.getIconLayoutForResult().getVisibility());
		assertEquals(List.of("めくれる広告", "パズル王国", "点滅アプリ", "詳しく見る"), sortedTitles(waitForAds(ads.getIconLayoutForResult())));

		NativeCodeAD.nonDisplayAst();
		assertEquals(View.GONE, ads.getIconLayoutForResult().getVisibility());
		assertNull(cells(ads.getIconLayoutForResult()).get(0).getMyIconContent());
		// nonDisplayAst also stops the result loader.
		assertFalse("already stopped", ads.getIconLoaderForResult().stopLoading());
	}

	@Test
	public void sessionAndBannerRequestsCarryTheAdIdStateAndTheUserAttributes() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("age", "20");
		// Attributes set on the title loader travel with its requests.
		NativeCodeAD.sharedManager().getIconLoader().setUserAttributes(attributes);

		NativeCodeAD.displayAst();
		waitForAds(NativeCodeAD.sharedManager().getIconLayout());

		AdServer.Request bannerList = request("/title-media/mbget.cgi");
		// The header carries the attributes in encoded form, and the User-Agent carries the
		// package name and version registered at launch.
		assertEquals("YWdlPTIw", bannerList.headers.getFirst("X-Mrd-User-Attributes"));
		assertTrue(bannerList.headers.getFirst("User-Agent").contains("jp.maru.android.adallinone/1.0"));
	}

	@Test
	public void tappingAnIconOpensWhatItsTitleAsks() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAst();
		List<MaruAppIconCell> cells = waitForAds(NativeCodeAD.sharedManager().getIconLayout());

		// The ad's title decides the action. One title opens a titled alert dialog, another starts
		// an activity, another shows an alert whose message is the title, and the last opens its
		// link outside the app.
		tap(cell(cells, "おすすめゲーム"));
		assertTrue(GameHost.idleUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("GameFeat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Each later tap waits out the one-second throttle first, because a tap inside the
		// throttle would be dropped.
		tapAfterThrottle(cell(cells, "おすすめアプリ"));
		Intent wall = waitForStartedActivity();
		assertEquals("com.amoad.amoadsdk.AMoAdSdkWallActivity", wall.getComponent().getClassName());

		tapAfterThrottle(cell(cells, "イチオシアプリ"));
		assertTrue(GameHost.idleUntil(5000, () -> "イチオシアプリ".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		tapAfterThrottle(cell(cells, "ナンプレ道場"));
		Intent link = waitForStartedActivity();
		String sessionKey = titleSessionKey();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		// No component is set, so the system chooses what opens the link.
		assertNull(link.getComponent());
		// The link goes through the server's jump.cgi, with the target URL encoded, bt=g, and the
		// session key as ucd; that key is also stored for conversion tracking.
		assertEquals(server.baseURL() + "title-media/jump.cgi?url=" + Uri.encode("http://puzzle.example/app?id=1&ref=ast")
				+ "&bt=g&ucd=" + sessionKey, link.getDataString());
		assertTrue(activity.getSharedPreferences("jp.maru.mrd.cv", Context.MODE_PRIVATE).contains(sessionKey));
	}

	@Test
	public void anIconWithAnExpandImageOpensItsLinkFromTheDialogAndCloseOpensNothing() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAstForResult();
		MaruAppIconCell detail = cell(waitForAds(NativeCodeAD.sharedManager().getIconLayoutForResult()), "詳しく見る");

		// An icon with an expand image opens a dialog first, and the image loads into the second
		// child of the dialog's panel.
		tap(detail);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup imageFrame = (ViewGroup) panel(dialog).getChildAt(1);
		assertTrue("the expand image arrives", GameHost.idleUntil(10000, () -> imageFrame.getChildCount() == 1));
		assertNotNull(request("/img/expand_large.png"));

		// Tapping the image sends a request to click2nd.cgi, starts the link and dismisses the
		// dialog.
		imageFrame.getChildAt(0).performClick();
		Intent link = waitForStartedActivity();
		assertEquals("http://detail.example/app", Uri.parse(link.getDataString()).getQueryParameter("url"));
		assertNotNull(request("/result-media/click2nd.cgi"));
		assertFalse(dialog.isShowing());

		tapAfterThrottle(detail);
		Dialog again = ShadowDialog.getLatestDialog();
		// A new tap builds a new dialog instead of showing the old one again.
		assertNotSame(dialog, again);
		ViewGroup topBar = (ViewGroup) panel(again).getChildAt(0);
		// The top bar's first child is the Close button.
		topBar.getChildAt(0).performClick();
		assertFalse(again.isShowing());
		// Waits the full 1.5 s, so a late start would still be caught.
		GameHost.idleUntil(1500, () -> false);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedClickShowsNetworkErrorInTheDialog() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAstForResult();
		MaruAppIconCell detail = cell(waitForAds(NativeCodeAD.sharedManager().getIconLayoutForResult()), "詳しく見る");
		// Binding to port 0 takes a free port, and closing it leaves a port that nothing listens
		// on, so later requests to the base URL fail to connect.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("jp.maru.mrd.baseURL", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}

		tap(detail);
		ViewGroup imageFrame = (ViewGroup) panel(ShadowDialog.getLatestDialog()).getChildAt(1);
		assertTrue("the expand image arrives", GameHost.idleUntil(10000, () -> imageFrame.getChildCount() == 1));
		imageFrame.getChildAt(0).performClick();

		// The click puts a cover over the image, and the cover's second child is a status text.
		ViewGroup cover = (ViewGroup) imageFrame.getChildAt(1);
		TextView text = (TextView) cover.getChildAt(1);
		assertEquals("Connecting ...", text.getText().toString());
		// The text changes once the request fails, and no link is opened.
		assertTrue(GameHost.idleUntil(5000, () -> "Network error".equals(text.getText().toString())));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theCellsDrawTheirImagesAnimateGifsAndRollUpThePaperWithTheTitle() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAstForResult();
		List<MaruAppIconCell> cells = waitForAds(NativeCodeAD.sharedManager().getIconLayoutForResult());

		// The centre pixel of a still image is read from a software draw of the cell.
		assertEquals(0xFF2040C0, centre(cell(cells, "パズル王国")));
		MaruAppIconCell gif = cell(cells, "点滅アプリ");
		// The GIF's centre shows the two colours in turn as its frames play.
		assertTrue(GameHost.idleUntil(2000, () -> centre(gif) == 0xFFF07000));
		assertTrue(GameHost.idleUntil(2000, () -> centre(gif) == 0xFFE0C000));

		MaruAppIconCell rollup = cell(cells, "めくれる広告");
		Bitmap paper = draw(rollup);
		int[] image = imageSquare(rollup); // the paper curls over the image's lower left
		// Near the lower-left of the image square, the pixel is not plain white.
		assertNotEquals(0xFFFFFFFF, paper.getPixel(image[0] + 2, image[1] + image[2] * 85 / 100));
		// the image stands in its square unshifted: right of its teal disc it is white
		assertEquals(0xFFFFFFFF, paper.getPixel(image[0] + image[2] * 108 / 114, image[1] + image[2] * 75 / 114));
		rollup.setTitleTextSize(30);
		assertFalse("the title is drawn on the paper", paper.sameAs(draw(rollup)));
	}

	@Test
	public void theInfoMarkShowsTheNoticeAndTappingTheNoticeOpensTheOptOutPage() throws Exception {
		NativeCodeAD.initAll(640, 1024, 0);
		NativeCodeAD.displayAst();
		MaruAppIconCell cell = cell(waitForAds(NativeCodeAD.sharedManager().getIconLayout()), "ナンプレ道場");
		int[] image = imageSquare(cell);
		Thread.sleep(3300); // the notice that a new ad brings goes after 3 s

		tap(cell, image[0] + image[2] - 3, image[1] + image[2] - 3); // the info mark, lower right
		GameHost.idle();
		// A tap on the info mark shows the notice, opens no link and sends no click.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(request("/title-media/click.cgi"));

		tap(cell, image[0] + 10, image[1] + image[2] - 3); // the "Ads by" notice along the bottom
		// Tapping the notice opens the loader's opt-out information URL.
		assertEquals(SpotLoader.optoutInformationUrl(), waitForStartedActivity().getDataString());
	}

	// --- helpers

	/** The dialog's panel: its top bar with the Close button, the image frame and the bottom bar. */
	private static ViewGroup panel(Dialog dialog) {
		// The dialog's content view wraps one outer layout, whose first child is the panel.
		ViewGroup outer = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) outer.getChildAt(0);
	}

	private static List<MaruAppIconCell> cells(ViewGroup layout) {
		List<MaruAppIconCell> cells = new ArrayList<MaruAppIconCell>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Every child is cast to MaruAppIconCell.
			cells.add((MaruAppIconCell) layout.getChildAt(i));
		}
		return cells;
	}

	private static List<MaruAppIconCell> waitForAds(ViewGroup layout) throws InterruptedException {
		List<MaruAppIconCell> cells = cells(layout);
		// Waits up to 15 s for every cell to hold content; otherwise the assert fails the test.
		assertTrue("icons arrive", GameHost.idleUntil(15000,
				() -> cells.stream().allMatch(c -> c.getMyIconContent() != null)));
		return cells;
	}

	private static List<String> sortedTitles(List<MaruAppIconCell> cells) {
		List<String> titles = new ArrayList<String>();
		cells.forEach(c -> titles.add(c.getMyIconContent().getTitle()));
		// A null comparator sorts the titles in natural String order.
		titles.sort(null);
		return titles;
	}

	private static MaruAppIconCell cell(List<MaruAppIconCell> cells, String title) {
		// Throws NoSuchElementException when no cell shows that title.
		return cells.stream().filter(c -> title.equals(c.getMyIconContent().getTitle())).findFirst().get();
	}

	private AdServer.Request request(String path) {
		// Holds the list's lock while streaming, since requests keep arriving while the test runs;
		// returns the first request whose URI starts with the path, or null.
		synchronized (server.requests) {
			return server.requests.stream().filter(r -> r.uri.startsWith(path)).findFirst().orElse(null);
		}
	}

	/** The session key that the title icons' banner list was asked with. */
	private String titleSessionKey() {
		// The recorded URI starts with "/", so that character is dropped before the URI is
		// appended to the base URL, which ends in "/"; the full URL lets Uri read the ucd
		// parameter.
		return Uri.parse(server.baseURL() + request("/title-media/mbget.cgi").uri.substring(1)).getQueryParameter("ucd");
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		// A one-element array lets the lambda hand back the intent it polled.
		Intent[] started = new Intent[1];
		assertTrue("an activity starts", GameHost.idleUntil(5000,
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
		return started[0];
	}

	/** The square that a cell draws its image in: left, top, side. */
	private static int[] imageSquare(View cell) {
		// The image square is centred and as wide as the cell's shorter side: a 100x120 cell gives
		// side 100, left 0, top 10.
		int side = Math.min(cell.getWidth(), cell.getHeight());
		return new int[] { (cell.getWidth() - side) / 2, (cell.getHeight() - side) / 2, side };
	}

	private static Bitmap draw(View cell) {
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int centre(View cell) {
		int[] image = imageSquare(cell);
		return draw(cell).getPixel(image[0] + image[2] / 2, image[1] + image[2] / 2);
	}

	/** A tap in the middle of the cell, as a finger gives it. */
	private static void tap(View cell) {
		tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
	}

	private static void tap(View cell, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point, 50 ms apart, with no meta state.
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps after the loader's one-second throttle of taps has passed. */
	private static void tapAfterThrottle(View cell) throws InterruptedException {
		// 1100 ms clears the one-second throttle with some margin.
		Thread.sleep(1100);
		tap(cell);
	}
}
