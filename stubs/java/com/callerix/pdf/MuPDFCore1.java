// Stand-in for the native MuPDF-based PDF renderer's second entry point (com.callerix.pdf.MuPDFCore1), which is not
// rebuilt: like MuPDFCore it opens the file, counts its pages from the PDF bytes and hands back blank white page
// bitmaps of the asked size.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

public class MuPDFCore1 {
	private final int pageCount;
	private final PointF pageSize;

	/** @throws Exception when the file cannot be read */
	public MuPDFCore1(Context context, String filename) throws Exception {
		float[] info = MuPDFCore.scan(filename);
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
	public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		return MuPDFCore.blank(patchW, patchH);
	}
}
