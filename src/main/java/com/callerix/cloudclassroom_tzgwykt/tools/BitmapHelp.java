package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Holds the one BitmapUtils (memory + disk cache) the whole app shares, built on the application
 * context so no activity is kept alive by it.
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static synchronized BitmapUtils getBitmapUtils(Context appContext) {
		// The instance is created once, and later calls ignore their context argument.
		if (bitmapUtils == null) {
			// The given context is used when getApplicationContext returns null.
			Context ctx = appContext.getApplicationContext() != null ? appContext
					.getApplicationContext() : appContext;
			bitmapUtils = new BitmapUtils(ctx);
		}
		return bitmapUtils;
	}
}
