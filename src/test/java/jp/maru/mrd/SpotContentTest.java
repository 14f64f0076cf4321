/*
 * Checks how SpotContent maps elapsed milliseconds onto its frames, with the loop count at 0 and
 * at 2, and how getDelayAt reports short frame delays.
 */
package jp.maru.mrd;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotContentTest {

	@Test
	public void loopCountZeroLoopsForeverAndAPositiveOneStopsOnTheLastFrame() {
		SpotContent content = new SpotContent();
		Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		content.addImage(frame, 100);
		content.addImage(frame, 200);
		content.addImage(frame, 300);

		// The expected indexes fix where the boundaries between the three frames fall for small
		// elapsed times.
		assertEquals(0, content.imageIndexForDelay(50));
		assertEquals(1, content.imageIndexForDelay(150));
		assertEquals(2, content.imageIndexForDelay(299));
		// With the default loop count of 0, a time several passes in still maps to a frame inside
		// the animation.
		assertEquals("forever: loop 5 plays again", 0, content.imageIndexForDelay(1550));

		// Once a positive loop count is set, the index stops advancing after the last allowed pass
		// and stays on the final frame.
		content.setLoopCount(2);
		assertEquals("loop 2 still plays", 1, content.imageIndexForDelay(750));
		assertEquals("after loop 2 the last frame stays", 2, content.imageIndexForDelay(950));
	}

	@Test
	public void framesShorterThan100MillisecondsAreStretched() {
		SpotContent content = new SpotContent();
		Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		content.addImage(frame, 50);
		content.addImage(frame, 120);

		// A 50 ms delay is reported as 100, the lowest value getDelayAt gives here.
		assertEquals(100, content.getDelayAt(0));
		assertEquals(200, content.getDelayAt(1));
	}
}
