package jp.maru.mrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import adserver.AdServer;

import jp.maru.android.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotTest {
	private static final int PLAIN_BLUE = 0xFF2040C0;
	private static final int GIF_YELLOW = 0xFFE0C000;
	private static final int GIF_ORANGE = 0xFFF07000;
	private static final int WHITE = 0xFFFFFFFF;

	private AdServer server;
	private SpotHost host;

	@Before
	public void startServer() throws Exception {
		server = GameHost.adServer();
	}

	@After
	public void finish() {
		host.finish();
	}

	@Test
	public void aSpotDrawsItsImageAnimatesGifsAndRollsUpThePaperWithTheTitle() throws Exception {
		host = new SpotHost("result-media", 4).load();

		assertEquals(PLAIN_BLUE, centre(draw(host.spotTitled("パズル王国"))));
		Spot gif = host.spotTitled("点滅アプリ");
		assertTrue(GameHost.idleUntil(2000, () -> centre(draw(gif)) == GIF_ORANGE));
		assertTrue(GameHost.idleUntil(2000, () -> centre(draw(gif)) == GIF_YELLOW));

		Spot rollup = host.spotTitled("めくれる広告");
		Bitmap paper = draw(rollup);
		// the square of the image is 114 x 114 at the top 13 px; the paper curls over its lower left
		assertFalse(paper.getPixel(3, 110) == WHITE);
		rollup.setTitleTextSize(20);
		assertFalse("the title is drawn on the paper", paper.sameAs(draw(rollup)));
	}

	@Test
	public void theInfoMarkShowsTheNoticeAndTappingTheNoticeOpensTheOptOutPage() throws Exception {
		host = new SpotHost("title-media", 1).load();
		Spot spot = host.spots.get(0);
		Thread.sleep(3300); // the notice that a new ad shows goes after 3 s

		tap(spot, 111, 124); // the info mark, at the lower right of the image
		GameHost.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(server.requests.stream().noneMatch(r -> r.uri.contains("click.cgi")));

		tap(spot, 10, 124); // the "Ads by" notice along the bottom of the image
		GameHost.idle();
		assertEquals(SpotLoader.optoutInformationUrl(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	private static Bitmap draw(Spot spot) {
		Bitmap bitmap = Bitmap.createBitmap(spot.getWidth(), spot.getHeight(), Bitmap.Config.ARGB_8888);
		spot.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static void tap(Spot spot, float x, float y) {
		long now = SystemClock.uptimeMillis();
		spot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		spot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
