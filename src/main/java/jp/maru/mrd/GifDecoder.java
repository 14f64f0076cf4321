/*
 * Turns a GIF byte stream into a list of composited frames. read() buffers the whole stream into
 * _data, then decode() walks the blocks with the single cursor _pos. Extension blocks set the
 * pending graphic-control state (_disposal, _delay, _transparentIndex) or the loop count. Each
 * image block is LZW-decoded by decodeLzw and painted by readImage onto one canvas that carries
 * over from frame to frame. After each image the canvas is copied into a Bitmap and the pending
 * control state is reset, so a control extension affects only the image that follows it.
 */
package jp.maru.mrd;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a or 89a) into full-size ARGB_8888 frames, each with the previous frame's
 * disposal applied, together with the frame delays and the NETSCAPE2.0 loop count.
 */
class GifDecoder {
	static final int STATUS_OK = 0;
	static final int STATUS_FORMAT_ERROR = 1;
	static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_LZW_CODES = 4096;

	private final List<Bitmap> _frames = new ArrayList<Bitmap>();
	private final List<Integer> _delays = new ArrayList<Integer>();
	/**
	 * Overwritten by every matching NETSCAPE2.0 sub-block, so the last one read wins.
	 */
	private int _loopCount = 1;

	private byte[] _data;
	private int _pos;
	private int _width;
	private int _height;
	/**
	 * Stays null when the header has no global table; an image without its own table then makes
	 * readImage fail.
	 */
	private int[] _globalColorTable;

	// the graphic control extension that applies to the next image
	private int _disposal = 0;
	private int _delay = 0;
	private int _transparentIndex = -1;

	/** @return STATUS_OK when the stream was a GIF and was decoded, another status otherwise. */
	int read(InputStream stream) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int len; (len = stream.read(buf)) > 0;) {
				bytes.write(buf, 0, len);
			}
			_data = bytes.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		// Reading past the end of _data anywhere in decoding throws here, so truncated data
		// becomes a format error rather than a crash.
		try {
			return decode();
		} catch (ArrayIndexOutOfBoundsException e) {
			return STATUS_FORMAT_ERROR;
		}
	}

	int getFrameCount() {
		return _frames.size();
	}

	Bitmap getFrame(int index) {
		return _frames.get(index);
	}

	/** @return the delay of the frame in milliseconds. */
	int getDelay(int index) {
		return _delays.get(index);
	}

	/** @return the NETSCAPE2.0 loop count, 0 for looping forever; 1 when the file has none. */
	int getLoopCount() {
		return _loopCount;
	}

	private int decode() {
		// Fewer than six bytes give a shorter string that fails both comparisons.
		String signature = new String(_data, 0, Math.min(6, _data.length));
		if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
			return STATUS_FORMAT_ERROR;
		}
		_pos = 6;
		_width = readShort();
		_height = readShort();
		int packed = readByte();
		_pos += 2; // background colour index, pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits give the table size as 2 << n entries: n=0 gives 2 colours, n=7
			// gives 256.
			_globalColorTable = readColorTable(2 << (packed & 0x07));
		}
		// One canvas for the whole animation: each image draws over what earlier frames left,
		// after the previous frame's disposal has been applied.
		int[] canvas = new int[_width * _height];
		int[] previous = null;
		int[] lastRect = null;
		int lastDisposal = 0;
		while (_pos < _data.length) {
			int block = readByte();
			if (block == 0x3B) { // trailer
				break;
			} else if (block == 0x21) {
				readExtension();
			} else if (block == 0x2C) {
				// Disposal belongs to the previous image: 2 clears its rectangle to transparent, 3
				// puts back the snapshot taken before it was drawn, and other values leave the
				// canvas as it is.
				if (lastDisposal == 2) {
					clearRect(canvas, lastRect);
				} else if (lastDisposal == 3 && previous != null) {
					System.arraycopy(previous, 0, canvas, 0, canvas.length);
				}
				// The snapshot is taken before drawing and only when this frame asks for
				// restore-to-previous, so the next image can put back what lay under it.
				previous = (_disposal == 3) ? canvas.clone() : null;
				lastRect = readImage(canvas);
				if (lastRect == null) {
					return STATUS_FORMAT_ERROR;
				}
				lastDisposal = _disposal;
				_frames.add(Bitmap.createBitmap(canvas, _width, _height, Bitmap.Config.ARGB_8888));
				// GIF delays are in hundredths of a second, so a delay of 5 becomes 50 ms.
				_delays.add(_delay * 10);
				// Without this reset, a control extension would carry over to a later image that
				// has none of its own.
				_disposal = 0;
				_delay = 0;
				_transparentIndex = -1;
			} else {
				return STATUS_FORMAT_ERROR;
			}
		}
		// A file with a valid header but no image blocks still counts as a format error.
		return _frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) { // graphic control
			_pos++; // block size, 4
			int packed = readByte();
			// Bits 2-4 of the packed byte hold the disposal method, and bit 0 says whether the
			// transparent index is used.
			_disposal = (packed >> 2) & 0x07;
			_delay = readShort();
			int transparentIndex = readByte();
			_transparentIndex = ((packed & 0x01) != 0) ? transparentIndex : -1;
			_pos++; // block terminator
		} else if (label == 0xFF) { // application
			int size = readByte();
			String application = new String(_data, _pos, size);
			_pos += size;
			// Walks the data sub-blocks up to a zero length; the for-update skips each sub-block
			// only after it has been inspected.
			for (int len; (len = readByte()) > 0; _pos += len) {
				// The looping sub-block begins with id 1 and is followed by a little-endian 16-bit
				// count.
				if (application.equals("NETSCAPE2.0") && len >= 3 && (_data[_pos] & 0x07) == 1) {
					_loopCount = (_data[_pos + 1] & 0xFF) | ((_data[_pos + 2] & 0xFF) << 8);
				}
			}
		} else {
			// Other extensions, such as comments or plain text, are skipped whole.
			skipSubBlocks();
		}
	}

	/** Draws one image onto the canvas; @return its rectangle {x, y, w, h}, or null when it is broken. */
	private int[] readImage(int[] canvas) {
		int x = readShort();
		int y = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		// A local table replaces the global one for this image only.
		int[] colorTable = ((packed & 0x80) != 0) ? readColorTable(2 << (packed & 0x07)) : _globalColorTable;
		boolean interlaced = (packed & 0x40) != 0;
		if (colorTable == null) {
			return null;
		}
		byte[] pixels = decodeLzw(w * h);
		if (pixels == null) {
			return null;
		}
		for (int row = 0; row < h; row++) {
			// An interlaced image delivers its rows pass by pass, so each decoded row is mapped to
			// the line where it is shown.
			int line = interlaced ? interlacedLine(row, h) : row;
			int cy = y + line;
			// Parts of the image outside the logical screen are clipped rather than written out of
			// range.
			if (cy >= _height) {
				continue;
			}
			for (int col = 0; col < w; col++) {
				int cx = x + col;
				int index = pixels[row * w + col] & 0xFF;
				// Transparent pixels leave the canvas untouched, and indices beyond a short colour
				// table are ignored.
				if (cx < _width && index != _transparentIndex && index < colorTable.length) {
					canvas[cy * _width + cx] = colorTable[index];
				}
			}
		}
		return new int[] { x, y, w, h };
	}

	/** The line that the row-th row of an interlaced image goes to: passes of 8 (from 0), 8 (from 4), 4 (from 2), 2 (from 1). */
	private static int interlacedLine(int row, int h) {
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (row < rows) {
				return starts[pass] + row * steps[pass];
			}
			row -= Math.max(rows, 0);
		}
		return row;
	}

	private byte[] decodeLzw(int pixelCount) {
		int minCodeSize = readByte();
		if (minCodeSize < 2 || minCodeSize > 8) {
			return null;
		}
		byte[] pixels = new byte[pixelCount];
		// With minCodeSize 8, clear is 256, end is 257, the first free code is 258 and codes start
		// at 9 bits.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[MAX_LZW_CODES];
		byte[] suffix = new byte[MAX_LZW_CODES];
		// Holds the first byte of each code's string; it is needed when a code names the entry
		// that is about to be defined.
		byte[] first = new byte[MAX_LZW_CODES];
		byte[] stack = new byte[MAX_LZW_CODES + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
			first[code] = (byte) code;
		}
		int codeSize = minCodeSize + 1;
		int available = clear + 2;
		int oldCode = -1;
		int bits = 0;
		int datum = 0;
		int out = 0;
		int blockLeft = 0;
		while (out < pixelCount) {
			// Codes are packed least-significant bit first across sub-blocks. For example, a 9-bit
			// code read from an empty buffer takes two bytes and leaves 7 bits for the next code.
			while (bits < codeSize) {
				if (blockLeft == 0) {
					blockLeft = readByte();
					if (blockLeft == 0) {
						return pixels; // data ended early: the rest stays index 0
					}
				}
				datum |= readByte() << bits;
				bits += 8;
				blockLeft--;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			// A clear code resets the table and the code size, and the next code must then be a
			// root code.
			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				oldCode = -1;
				continue;
			} else if (code == end) {
				break;
			} else if (oldCode == -1) {
				if (code >= clear) {
					return null;
				}
				pixels[out++] = suffix[code];
				oldCode = code;
				continue;
			} else if (code > available) {
				return null;
			}
			int top = 0;
			int current = code;
			// A code equal to the next free slot stands for the previous string plus its own first
			// byte, so that byte is pushed first and the chain is walked from oldCode.
			if (code == available) {
				stack[top++] = first[oldCode];
				current = oldCode;
			}
			// Follows the prefix chain back to a root while pushing suffixes, so the stack holds
			// the string in reverse.
			while (current >= clear) {
				stack[top++] = suffix[current];
				current = prefix[current];
			}
			stack[top++] = suffix[current];
			// Once all 4096 codes exist, no more are added and the code size stays at 12 until the
			// next clear.
			if (available < MAX_LZW_CODES) {
				prefix[available] = (short) oldCode;
				suffix[available] = suffix[current];
				first[available] = first[oldCode];
				available++;
				// Widens the code size when the next free code would no longer fit: reaching 512
				// at 9 bits moves to 10 bits.
				if (available == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			oldCode = code;
			while (top > 0 && out < pixelCount) {
				pixels[out++] = stack[--top];
			}
		}
		// Skips the rest of the image's sub-blocks up to the zero terminator, so _pos lands on the
		// next block.
		while (blockLeft > 0 || (blockLeft = readByte()) > 0) { // skip what is left of the data
			_pos += blockLeft;
			blockLeft = 0;
		}
		return pixels;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is an RGB triple made fully opaque; Java evaluates the three reads left
			// to right, which gives red, then green, then blue.
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	/** Clears a frame's rectangle to transparent (disposal 2, restore to background). */
	private void clearRect(int[] canvas, int[] rect) {
		for (int cy = rect[1]; cy < Math.min(rect[1] + rect[3], _height); cy++) {
			for (int cx = rect[0]; cx < Math.min(rect[0] + rect[2], _width); cx++) {
				canvas[cy * _width + cx] = 0;
			}
		}
	}

	private void skipSubBlocks() {
		for (int len; (len = readByte()) > 0;) {
			_pos += len;
		}
	}

	private int readByte() {
		return _data[_pos++] & 0xFF;
	}

	private int readShort() {
		// GIF numbers are little-endian, with the low byte first.
		return readByte() | (readByte() << 8);
	}
}
