/*
 * read first buffers the whole stream into m_data. decode then walks it with m_iPos: the header,
 * then the optional global colour table, then image blocks (0x2C) and extension blocks (0x21)
 * until anything else appears. A graphic control extension stores disposal, transparency and delay
 * in fields that the next image uses and then resets. Each image is drawn onto one shared int
 * canvas, and a copy of the canvas becomes that frame's bitmap. Reading past the end of the data
 * throws ArrayIndexOutOfBoundsException, which read catches. The getters are meaningful only after
 * read has returned.
 */
package com.evsavo.publiccommon.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Decodes a GIF (87a/89a) stream into full-size frames, with each frame's delay and the
 * animation's loop count. Frames are composed on one canvas, following each frame's disposal
 * method and transparent colour.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** Delay used for frames that give none, so playback never spins. */
	private static final int DEFAULT_DELAY = 100;
	/**
	 * LZW codes are at most 12 bits wide, so the code tables hold 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private byte[] m_data;
	private int m_iPos;

	private int m_iWidth;
	private int m_iHeight;
	private int[] m_globalColors;
	private int m_iLoopCount = 1;

	// Graphic control extension of the next image.
	private int m_iDispose;
	private boolean m_bTransparent;
	private int m_iTransIndex;
	private int m_iDelay;

	private final ArrayList<Bitmap> m_frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> m_delays = new ArrayList<Integer>();

	public GifDecoder() {
	}

	/**
	 * Reads and decodes the whole stream, then closes it. Returns STATUS_OK when at least one
	 * frame was decoded.
	 */
	public int read(InputStream is) {
		if (is == null)
			return STATUS_OPEN_ERROR;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			m_data = out.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			decode();
		} catch (ArrayIndexOutOfBoundsException e) {
			// Truncated data: keep the frames decoded so far.
		}
		// The raw bytes are released once decoding ends; only the frames and delays are kept.
		m_data = null;
		return m_frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	public int getFrameCount() {
		return m_frames.size();
	}

	/**
	 * The NETSCAPE loop count: 0 repeats for ever; 1 when the file gives none.
	 */
	public int getLoopCount() {
		return m_iLoopCount;
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < m_frames.size() ? m_frames.get(n) : null;
	}

	/**
	 * Display time of frame n in milliseconds.
	 */
	public int getDelay(int n) {
		return n >= 0 && n < m_delays.size() ? m_delays.get(n) : 0;
	}

	private void decode() {
		// 13 bytes is the 6-byte header plus the 7-byte screen descriptor. The version bytes are
		// skipped by starting at position 6.
		if (m_data.length < 13 || !new String(m_data, 0, 3).equals("GIF"))
			return;
		m_iPos = 6;
		m_iWidth = readShort();
		m_iHeight = readShort();
		int packed = readByte();
		m_iPos += 2; // background colour index, pixel aspect ratio
		if ((packed & 0x80) != 0)
			m_globalColors = readColors(2 << (packed & 7));
		if (m_iWidth <= 0 || m_iHeight <= 0)
			return;

		// The canvas starts as all zeros, meaning transparent black; disposal 2 also clears back
		// to 0.
		int[] canvas = new int[m_iWidth * m_iHeight];
		int[] saved = null;
		int lastDispose = 0;
		int[] lastRect = null;
		while (m_iPos < m_data.length) {
			int code = readByte();
			if (code == 0x2C) {
				// Dispose of the previous frame before drawing this one.
				if (lastDispose == 2 && lastRect != null) {
					fillRect(canvas, lastRect, 0);
				} else if (lastDispose == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				int[] rect = { readShort(), readShort(), readShort(), readShort() };
				// The snapshot is taken before this frame is drawn, and only when this frame asks
				// for disposal 3. This lets the next image restore what lay beneath it.
				if (m_iDispose == 3)
					saved = canvas.clone();
				readImage(canvas, rect);
				// createBitmap copies the canvas ints, so drawing later frames does not change
				// this one.
				m_frames.add(Bitmap.createBitmap(canvas, m_iWidth, m_iHeight, Bitmap.Config.ARGB_8888));
				m_delays.add(m_iDelay > 0 ? m_iDelay : DEFAULT_DELAY);
				lastDispose = m_iDispose;
				lastRect = rect;
				// These fields are cleared so that a following image without its own control
				// extension gets disposal 0, no transparency and the default delay.
				m_iDispose = 0;
				m_bTransparent = false;
				m_iDelay = 0;
			} else if (code == 0x21) {
				readExtension();
			} else {
				// 0x3B is the trailer; anything else ends the stream too.
				break;
			}
		}
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			m_iPos++; // block size, always 4
			int packed = readByte();
			m_iDispose = (packed >> 2) & 7;
			m_bTransparent = (packed & 1) != 0;
			// The delay is stored in hundredths of a second; for example 5 becomes 50 ms.
			m_iDelay = readShort() * 10;
			m_iTransIndex = readByte();
		} else if (label == 0xFF) {
			int size = readByte();
			// The application block is 11 bytes: an 8-byte identifier and a 3-byte code. In the
			// sub-block whose first byte has low bits 1, the next two bytes are the loop count,
			// little-endian.
			String app = new String(m_data, m_iPos, Math.min(size, 11));
			m_iPos += size;
			if (app.equals("NETSCAPE2.0") || app.equals("ANIMEXTS1.0")) {
				int blockSize;
				while ((blockSize = readByte()) > 0) {
					if (blockSize >= 3 && (m_data[m_iPos] & 7) == 1)
						m_iLoopCount = (m_data[m_iPos + 1] & 0xff) | ((m_data[m_iPos + 2] & 0xff) << 8);
					m_iPos += blockSize;
				}
				// The sub-block loop has already consumed the terminator, so skipBlocks must not
				// run again for this extension.
				return;
			}
		}
		skipBlocks();
	}

	private void readImage(int[] canvas, int[] rect) {
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		// A local table replaces the global one for this image only. With neither present, every
		// index maps to 0 and the pixel shows as transparent.
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : m_globalColors;
		if (colors == null)
			colors = new int[256];
		int iw = rect[2], ih = rect[3];
		// The byte before the image data is the LZW minimum code size.
		byte[] pixels = decodeLzw(readByte(), iw * ih);

		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. With ih 5, the stored rows i 0 to 4 land on rows 0, 4, 2,
		// 1, 3.
		int pass = 0, step = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				while (line >= ih) {
					pass++;
					step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
					line = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
				}
				row = line;
				line += step;
			}
			int y = rect[1] + row;
			if (y >= m_iHeight)
				continue;
			for (int x = 0; x < iw && rect[0] + x < m_iWidth; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// Transparent pixels are skipped, so whatever the earlier frames left on the
				// canvas shows through.
				if (m_bTransparent && index == m_iTransIndex)
					continue;
				if (index < colors.length)
					canvas[y * m_iWidth + rect[0] + x] = colors[index];
			}
		}
	}

	/**
	 * Decodes the LZW data sub-blocks at the current position into npix colour indices.
	 */
	private byte[] decodeLzw(int dataSize, int npix) {
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// For example, dataSize 2 gives clear 4, end 5 and a first free code of 6, and codes start
		// 3 bits wide.
		int clear = 1 << dataSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int c = 0; c < clear && c < MAX_CODES; c++) {
			suffix[c] = (byte) c;
		}
		int old = -1, first = 0, datum = 0, bits = 0, pi = 0;
		boolean done = false;
		int blockSize;
		while ((blockSize = readByte()) > 0) {
			int blockEnd = m_iPos + blockSize;
			while (!done && m_iPos < blockEnd) {
				// Codes are packed least-significant bit first, so each new byte is placed above
				// the bits still pending.
				datum |= (m_data[m_iPos++] & 0xff) << bits;
				bits += 8;
				while (bits >= codeSize) {
					int code = datum & codeMask;
					datum >>= codeSize;
					bits -= codeSize;
					if (code == clear) {
						codeSize = dataSize + 1;
						codeMask = (1 << codeSize) - 1;
						available = clear + 2;
						old = -1;
						continue;
					}
					if (code == end || code > available || pi >= npix) {
						done = true;
						break;
					}
					if (old == -1) {
						pixels[pi++] = suffix[code];
						old = first = code;
						continue;
					}
					int in = code;
					int top = 0;
					// A code that is not yet in the table stands for the previous string followed
					// by that string's own first index.
					if (code == available) {
						stack[top++] = (byte) first;
						code = old;
					}
					// The prefix chain is walked back to a literal, pushing each suffix. The stack
					// then yields the string in its proper order.
					while (code > clear) {
						stack[top++] = suffix[code];
						code = prefix[code];
					}
					first = suffix[code] & 0xff;
					stack[top++] = (byte) first;
					if (available < MAX_CODES) {
						prefix[available] = (short) old;
						suffix[available] = (byte) first;
						available++;
						// The code width grows when the next free code reaches a power of two: for
						// example, with 3-bit codes it grows to 4 once available becomes 8. Growth
						// stops at 12 bits.
						if ((available & codeMask) == 0 && available < MAX_CODES) {
							codeSize++;
							codeMask = (1 << codeSize) - 1;
						}
					}
					old = in;
					while (top > 0 && pi < npix) {
						pixels[pi++] = stack[--top];
					}
				}
			}
			// Jumping to the block end skips any bytes left after an end code. The outer loop then
			// skips the remaining sub-blocks up to the terminator.
			m_iPos = blockEnd;
		}
		return pixels;
	}

	private int[] readColors(int count) {
		int[] colors = new int[256];
		// Entries the file does not fill stay opaque black.
		Arrays.fill(colors, 0xFF000000);
		for (int i = 0; i < count; i++) {
			int r = readByte(), g = readByte(), b = readByte();
			colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return colors;
	}

	private void fillRect(int[] canvas, int[] rect, int color) {
		for (int y = rect[1]; y < rect[1] + rect[3] && y < m_iHeight; y++) {
			for (int x = rect[0]; x < rect[0] + rect[2] && x < m_iWidth; x++) {
				canvas[y * m_iWidth + x] = color;
			}
		}
	}

	private void skipBlocks() {
		int blockSize;
		while ((blockSize = readByte()) > 0) {
			m_iPos += blockSize;
		}
	}

	private int readByte() {
		return m_data[m_iPos++] & 0xff;
	}

	/**
	 * All GIF multi-byte fields are little-endian.
	 */
	private int readShort() {
		return readByte() | (readByte() << 8);
	}
}
