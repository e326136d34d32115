// Stand-in for the native MuPDF-based PDF renderer's second entry point (com.callerix.pdf.MuPDFCore1), which is not
// rebuilt: the app only names it in PdfAdapter, which nothing creates, so no document is opened with it; it has no
// pages, the default page size, and like MuPDFCore hands back blank white page bitmaps of the asked size.
package com.callerix.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class MuPDFCore1 {

	public int countPages() {
		return 0;
	}

	public PointF getPageSize(int page) {
		return new PointF(MuPDFCore.DEFAULT_WIDTH, MuPDFCore.DEFAULT_HEIGHT);
	}

	/** A blank page bitmap of patchW x patchH. */
	public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		return MuPDFCore.blank(patchW, patchH);
	}
}
