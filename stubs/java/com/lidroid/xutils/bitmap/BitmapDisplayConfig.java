// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: per-call options of BitmapUtils.display (pixel format and maximum decoded size); unset options fall back to the BitmapUtils defaults.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private Bitmap.Config bitmapConfig;
	private BitmapSize bitmapMaxSize;

	public BitmapDisplayConfig() {
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	/** The pixel format, or null for the default. */
	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	/** The largest size to decode at, or null for the default. */
	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
