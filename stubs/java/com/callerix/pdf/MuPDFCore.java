// Stand-in for the native MuPDF-based PDF renderer (com.callerix.pdf.MuPDFCore), which is not rebuilt: it opens the
// file, counts its pages by scanning the PDF bytes for "/Type /Page" objects (not "/Pages"; at least 1), takes the
// page size from the first /MediaBox (else A4), and hands back blank white page bitmaps of the asked size.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MuPDFCore {
	/** A4 in PDF points, used when the file has no readable /MediaBox. */
	static final float DEFAULT_WIDTH = 595f;
	static final float DEFAULT_HEIGHT = 842f;

	private final int pageCount;
	private final PointF pageSize;

	/** @throws Exception when the file cannot be read */
	public MuPDFCore(Context context, String filename) throws Exception {
		float[] info = scan(filename);
		pageCount = (int) info[0];
		pageSize = new PointF(info[1], info[2]);
	}

	public int countPages() {
		return pageCount;
	}

	public PointF getPageSize(int page) {
		return new PointF(pageSize.x, pageSize.y);
	}

	/** A blank page bitmap of patchW x patchH. */
	public Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
			int flag) {
		return blank(patchW, patchH);
	}

	// ---- shared with MuPDFCore1 ----

	static Bitmap blank(int width, int height) {
		Bitmap bm = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		return bm;
	}

	// ---- reading the file ----

	private static final byte[] TYPE = "/Type".getBytes();
	private static final byte[] PAGE = "/Page".getBytes();
	private static final byte[] MEDIABOX = "/MediaBox".getBytes();
	/** Bytes kept between chunks so that a match across a chunk border is still seen whole. */
	private static final int CARRY = 256;

	/** Returns {page count (at least 1), page width, page height}. */
	private static float[] scan(String filename) throws IOException {
		File file = new File(filename);
		if (!file.isFile() || !file.canRead()) {
			throw new IOException("cannot open document: " + filename);
		}
		int pages = 0;
		float[] box = null;
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[64 * 1024 + CARRY];
			int len = 0;
			boolean eof = false;
			while (!eof) {
				int n = in.read(buf, len, buf.length - len);
				if (n < 0) {
					eof = true;
				} else {
					len += n;
					if (len < buf.length) {
						continue;
					}
				}
				// Only matches starting before 'end' are handled now; the rest comes again with the next chunk.
				int end = eof ? len : len - CARRY;
				for (int i = 0; i < end; i++) {
					if (buf[i] != '/') {
						continue;
					}
					if (startsWith(buf, len, i, TYPE)) {
						int j = skipSpace(buf, len, i + TYPE.length);
						if (startsWith(buf, len, j, PAGE)
								&& (j + PAGE.length >= len || isDelimiter(buf[j + PAGE.length]))) {
							pages++;
						}
					} else if (box == null && startsWith(buf, len, i, MEDIABOX)) {
						box = parseBox(buf, len, i + MEDIABOX.length);
					}
				}
				System.arraycopy(buf, end, buf, 0, len - end);
				len -= end;
			}
		} finally {
			in.close();
		}
		float w = DEFAULT_WIDTH;
		float h = DEFAULT_HEIGHT;
		if (box != null && box[2] - box[0] > 0 && box[3] - box[1] > 0) {
			w = box[2] - box[0];
			h = box[3] - box[1];
		}
		return new float[] { Math.max(1, pages), w, h };
	}

	private static boolean startsWith(byte[] buf, int len, int at, byte[] word) {
		if (at + word.length > len) {
			return false;
		}
		for (int k = 0; k < word.length; k++) {
			if (buf[at + k] != word[k]) {
				return false;
			}
		}
		return true;
	}

	private static boolean isSpace(byte b) {
		return b == ' ' || b == '\n' || b == '\r' || b == '\t' || b == '\f' || b == 0;
	}

	/** True for bytes that end a PDF name: white space and delimiters. */
	private static boolean isDelimiter(byte b) {
		return isSpace(b) || b == '/' || b == '>' || b == '<' || b == '[' || b == ']' || b == '(' || b == ')'
				|| b == '{' || b == '}' || b == '%';
	}

	private static int skipSpace(byte[] buf, int len, int at) {
		while (at < len && isSpace(buf[at])) {
			at++;
		}
		return at;
	}

	/** Parses "[x0 y0 x1 y1]" after /MediaBox; null when it is not a literal array of four numbers. */
	private static float[] parseBox(byte[] buf, int len, int at) {
		at = skipSpace(buf, len, at);
		if (at >= len || buf[at] != '[') {
			return null;
		}
		int close = at + 1;
		while (close < len && buf[close] != ']' && close - at < CARRY - 16) {
			close++;
		}
		if (close >= len || buf[close] != ']') {
			return null;
		}
		String[] parts = new String(buf, at + 1, close - at - 1).trim().split("\\s+");
		if (parts.length != 4) {
			return null;
		}
		float[] box = new float[4];
		try {
			for (int k = 0; k < 4; k++) {
				box[k] = Float.parseFloat(parts[k]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return box;
	}
}
