/*
 * Robolectric tests that run the spot loader against the local ad server and check both what the
 * spots receive and which requests the server logged. Each test builds a SpotHost for one media
 * name and a spot count, then reads its contents, spots or failures, or drives its loader
 * directly. The request and count helpers search the server's shared request list by URI prefix,
 * holding its lock while they stream it, because the server's handler threads add to it
 * concurrently.
 */
package jp.maru.mrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import adserver.AdServer;

import jp.maru.android.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotLoaderTest {
	private AdServer server;
	private SpotHost host;

	@Before
	public void startServer() throws Exception {
		server = GameHost.adServer();
	}

	@After
	public void finish() throws Exception {
		// The GIF test never builds a host, and JUnit gives each test a fresh instance, so host is
		// null there.
		if (host != null) {
			host.finish();
		}
		GameHost.adServer();
	}

	@Test
	public void theBannerListGivesEachSpotItsAdWithImageExpandAltAndEffect() throws Exception {
		// Four spots on result-media, so the banner-list request must carry four idx parameters,
		// which the regex at the end checks.
		host = new SpotHost("result-media", 4).load();

		SpotContent detail = host.contents.get(host.spotTitled("詳しく見る"));
		// The server writes the expand path as its base URL plus img/ and the file name.
		assertEquals(server.baseURL() + "img/expand_large.png", detail.getExpandURL());
		assertEquals("タップで詳細", detail.getExpandAltText());
		assertEquals("rx1", detail.getKey());
		assertFalse(detail.getHasEffect());
		assertEquals(114, detail.getImage().getWidth());
		assertTrue(host.contents.get(host.spotTitled("めくれる広告")).getHasEffect());
		assertEquals(2, host.contents.get(host.spotTitled("点滅アプリ")).getImageCount());
		SpotContent plain = host.contents.get(host.spotTitled("パズル王国"));
		// An ad with no expand entry gets neither an r300x250 path nor alt text, so both come back
		// null.
		assertNull(plain.getExpandURL());
		assertNull(plain.getExpandAltText());
		String bannerList = request("/result-media/mbget.cgi");
		// matches() needs the whole URI to match, so the four idx parameters must come last.
		assertTrue(bannerList, bannerList.matches(".*size=114x114&ucd=[^&]+(&idx=\\d+){4}"));
	}

	@Test
	public void aRefreshBringsTheNextAdsToTheSameSpots() throws Exception {
		host = new SpotHost("title-media", 1).load();
		Spot spot = host.spots.get(0);
		String first = host.contents.get(spot).getTitle();

		host.loader.refresh();
		// The server rotates a media's ads by one on each banner-list request, so the same spot
		// gets a new title as long as the media has more than one ad.
		assertTrue(GameHost.idleUntil(5000, () -> !first.equals(host.contents.get(spot).getTitle())));
		assertEquals(2, count("/title-media/mbget.cgi"));
	}

	@Test
	public void aGifOf100_200_100MillisecondsChangesFrameAt100_300And400() throws Exception {
		Class<?> stubClass = Class.forName("jp.maru.mrd.SpotLoader$SpotContentStub");
		Constructor<?> constructor = stubClass.getDeclaredConstructor();
		// The nested class and its reader are reached by reflection with setAccessible, and no
		// loader or server is needed.
		constructor.setAccessible(true);
		Object stub = constructor.newInstance();
		Method readGif = stubClass.getDeclaredMethod("_readStreamAsGifAnim", InputStream.class);
		readGif.setAccessible(true);

		SpotContent content = (SpotContent) readGif.invoke(stub, getClass().getResourceAsStream("anim.gif"));
		assertEquals(3, content.getImageCount());
		// Delays of 100, 200 and 100 ms end frames at 100, 300 and 400: 99 is frame 0, 100 to 299
		// frame 1, 300 to 399 frame 2, and 400 wraps to frame 0.
		assertEquals(0, content.imageIndexForDelay(99));
		assertEquals(1, content.imageIndexForDelay(100));
		assertEquals(1, content.imageIndexForDelay(299));
		assertEquals(2, content.imageIndexForDelay(300));
		assertEquals(0, content.imageIndexForDelay(400));

		// Bytes that are not a GIF give null, not an exception.
		assertNull(readGif.invoke(stub, new ByteArrayInputStream("<html/>".getBytes())));
	}

	@Test
	public void tapsComeAtMostOnceASecond() throws Exception {
		host = new SpotHost("title-media", 1).load();
		Spot spot = host.spots.get(0);
		int[] ended = new int[1];

		host.loader.processTouchSpot(() -> ended[0]++, spot);
		assertTrue(GameHost.idleUntil(5000, () -> ended[0] == 1 && !host.loader.hasActiveTouchProcess()));
		host.loader.processTouchSpot(() -> ended[0]++, spot);
		// A second tap within a second calls its end callback at once and sends no click request.
		assertEquals("a second tap within a second ends at once", 2, ended[0]);
		assertEquals(1, count("/title-media/click.cgi"));

		// After a full second the next tap goes through and sends a second click.
		Thread.sleep(1000);
		host.loader.processTouchSpot(() -> ended[0]++, spot);
		assertTrue(GameHost.idleUntil(5000, () -> ended[0] == 3));
		assertEquals(2, count("/title-media/click.cgi"));
	}

	@Test
	public void theListenersCanVetoTheTapAndTheOpening() throws Exception {
		host = new SpotHost("title-media", 1).load();
		Spot spot = host.spots.get(0);
		host.loader.setWillHandleTapOnSpotListener(s -> false);
		host.loader.processTouchSpot(null, spot);
		// A will-handle-tap listener that returns false stops the tap before any click request.
		assertEquals(0, count("/title-media/click.cgi"));

		host.loader.setWillHandleTapOnSpotListener(s -> true);
		String[] asked = new String[1];
		// The assignment leaves a non-null URL, so this records it and returns false; with that
		// veto no activity starts.
		host.loader.setWillOpenURLListener((url, s) -> (asked[0] = url) == null);
		host.loader.processTouchSpot(null, spot);
		assertTrue(GameHost.idleUntil(5000, () -> asked[0] != null));
		assertTrue(asked[0], asked[0].matches("http://\\w+\\.example/.*"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSessionUrlTellsTheAdIdState() throws Exception {
		SpotHost.forgetSession();
		host = new SpotHost("title-media", 1).load();
		// Without the Play services package, the session URL carries na=gmserror1 in place of an
		// ad id.
		assertEquals("/getsess/g?na=gmserror1", request("/getsess/"));
		host.finish();

		SpotHost.forgetSession();
		// Clearing the log makes request() find the second session URL, not the first.
		server.requests.clear();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// The availability check looks only for this package name, so installing it makes the URL
		// carry a 36-character id.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		host = new SpotHost("title-media", 1).load();
		assertTrue(request("/getsess/"), request("/getsess/").matches("/getsess/g\\?idfa=[0-9a-f-]{36}"));
	}

	@Test
	public void withTheServerGoneTheSpotsAreToldTheLoadFailedAfterTheRetries() throws Exception {
		SpotHost.forgetSession();
		// The port was bound and released, so in the normal case nothing listens there.
		System.setProperty("jp.maru.mrd.baseURL", "http://127.0.0.1:" + closedPort() + "/");
		host = new SpotHost("title-media", 2);

		host.loader.startLoading();
		assertTrue(GameHost.idleUntil(30000, () -> host.failed.size() == 2));
		assertTrue(host.contents.isEmpty());
	}

	private static int closedPort() throws java.io.IOException {
		// Binding port 0 lets the system pick a free port, which the try block releases on return.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The first logged URI with this prefix, or null when none has come in.
	 */
	private String request(String prefix) {
		synchronized (server.requests) {
			return server.requests.stream().map(r -> r.uri).filter(u -> u.startsWith(prefix)).findFirst().orElse(null);
		}
	}

	private long count(String prefix) {
		synchronized (server.requests) {
			return server.requests.stream().filter(r -> r.uri.startsWith(prefix)).count();
		}
	}
}
