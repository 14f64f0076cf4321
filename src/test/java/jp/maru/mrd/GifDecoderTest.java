/*
 * Decodes small GIF resources stored beside the test class and compares each frame with a letter
 * grid or a reference PNG, covering frame delays, the loop count, transparency, both disposal
 * modes, interlaced rows and a full LZW code table. A last test feeds bytes that are not a GIF, a
 * truncated GIF and a failing stream, and expects the matching error status from read.
 */
package jp.maru.mrd;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
	/**
	 * Bitmap pixels are compared against these Color constants as whole ARGB ints, so only fully
	 * opaque pure red, green or blue match.
	 */
	private static final int RED = Color.RED;
	private static final int GREEN = Color.GREEN;
	private static final int BLUE = Color.BLUE;

	@Test
	public void framesDelaysLoopCountTransparencyAndDisposal() {
		GifDecoder decoder = decode("anim.gif");

		assertEquals(3, decoder.getFrameCount());
		assertEquals(100, decoder.getDelay(0));
		assertEquals(200, decoder.getDelay(1));
		assertEquals(100, decoder.getDelay(2));
		// A NETSCAPE2.0 loop count of 0 is passed through as 0, meaning the animation repeats
		// without end.
		assertEquals("NETSCAPE2.0 loop count 0: forever", 0, decoder.getLoopCount());
		assertRows(decoder.getFrame(0), "RRRRRR", "RRRRRR", "RRRRRR", "RRRRRR");
		// frame 2 draws a 2x2 green square at (2, 1) whose last pixel is transparent
		assertRows(decoder.getFrame(1), "RRRRRR", "RRGGRR", "RRGRRR", "RRRRRR");
		// frame 2's disposal clears its square before frame 3 draws two blue pixels
		assertRows(decoder.getFrame(2), "BBRRRR", "RR..RR", "RR..RR", "RRRRRR");
	}

	@Test
	public void restoreToPreviousDisposalAndAPositiveLoopCount() {
		GifDecoder decoder = decode("disposal.gif");

		assertEquals(2, decoder.getLoopCount());
		// Frame 1 draws a full 2x2 green square.
		assertRows(decoder.getFrame(1), "RRRRRR", "RRGGRR", "RRGGRR", "RRRRRR");
		// Frame 2 no longer shows the green square, so frame 1's restore-to-previous disposal
		// brought back the canvas as it was before frame 1, and only then was the blue
		// bottom-right pixel drawn.
		assertRows(decoder.getFrame(2), "RRRRRR", "RRRRRR", "RRRRRR", "RRRRRB");
	}

	@Test
	public void interlacedRowsGoToTheirLinesAndNoLoopExtensionMeansOnce() {
		GifDecoder decoder = decode("interlaced.gif");

		// Without a NETSCAPE extension the loop count is 1, a single play.
		assertEquals(1, decoder.getLoopCount());
		// GIF interlacing stores rows 0 and 8 first, then 4, then 2 and 6, then the odd rows; ten
		// rows in a repeating WRGB pattern would come out in the wrong colours if any pass were
		// written to the wrong lines.
		assertRows(decoder.getFrame(0), "WWW", "RRR", "GGG", "BBB", "WWW", "RRR", "GGG", "BBB", "WWW", "RRR");
	}

	@Test
	public void aLargeImageThatFillsTheCodeTableDecodesAsItsPng() throws IOException {
		// A 128x128 noise image produces enough distinct codes to fill the 4096-entry (12-bit) LZW
		// table, so the decoder must handle a full table; the PNG holds the same pixels.
		Bitmap frame = decode("noise.gif").getFrame(0);
		Bitmap expected;
		try (InputStream png = getClass().getResourceAsStream("noise.png")) {
			expected = BitmapFactory.decodeStream(png);
		}

		assertEquals(Bitmap.Config.ARGB_8888, frame.getConfig());
		int[] got = new int[128 * 128];
		int[] want = new int[128 * 128];
		frame.getPixels(got, 0, 128, 0, 0, 128, 128);
		expected.getPixels(want, 0, 128, 0, 0, 128, 128);
		// Arrays.toString is compared so that a mismatch prints every pixel rather than only the
		// array identities.
		assertEquals(Arrays.toString(want), Arrays.toString(got));
	}

	@Test
	public void brokenStreamsAreRefused() throws IOException {
		byte[] gif;
		try (InputStream in = getClass().getResourceAsStream("anim.gif")) {
			gif = in.readAllBytes();
		}
		byte[] png;
		try (InputStream in = getClass().getResourceAsStream("noise.png")) {
			png = in.readAllBytes();
		}

		// PNG bytes lack the GIF header and are rejected as a format error.
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream(png)));
		// The first 40 bytes of a valid GIF are cut off inside the image data, which also gives a
		// format error rather than an open error.
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream(Arrays.copyOf(gif, 40))));
		// A stream whose read throws IOException gives STATUS_OPEN_ERROR.
		assertEquals(GifDecoder.STATUS_OPEN_ERROR, new GifDecoder().read(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}));
	}

	private GifDecoder decode(String name) {
		GifDecoder decoder = new GifDecoder();
		// getResourceAsStream with a bare name looks in the test class's own package folder.
		assertEquals(GifDecoder.STATUS_OK, decoder.read(getClass().getResourceAsStream(name)));
		return decoder;
	}

	/** Each row as letters: W white, R red, G green, B blue, . transparent. */
	private static void assertRows(Bitmap frame, String... rows) {
		StringBuilder got = new StringBuilder();
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				int c = frame.getPixel(x, y);
				// Any colour outside the five letters prints '?', so an unexpected pixel shows up
				// in the failure diff.
				got.append(c == Color.WHITE ? 'W' : c == RED ? 'R' : c == GREEN ? 'G' : c == BLUE ? 'B' : c == 0 ? '.' : '?');
			}
			got.append('\n');
		}
		// Joining the rows with newlines and adding a final one matches the builder, which ends
		// every row with a newline.
		assertEquals(String.join("\n", rows) + "\n", got.toString());
	}
}
