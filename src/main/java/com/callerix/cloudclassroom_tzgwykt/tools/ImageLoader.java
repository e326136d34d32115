package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the album photos: memory cache, then the file cache in MyApplication.getImgDir() (named
 * after the last URL segment, the same path PhotoViewAdapter checks first), then the network.
 * Decoding and downloading happen on a small thread pool; the bitmap is set on the main thread
 * only if the view still waits for that URL.
 */
public class ImageLoader {

	private static final int THREADS = 3;
	/** Longest side of a bitmap decoded for display when a compressed image is asked for. */
	private static final int SMALL_SIDE = 400;

	/**
	 * SoftReference lets the VM drop bitmaps under memory pressure. A dropped entry reads as null
	 * and is loaded again.
	 */
	private final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * The weak keys let views of closed screens leave the map. Each view maps to the key it is
	 * waiting for now.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the image of url in imageView.
	 *
	 * @param compress true decodes a reduced bitmap (about {@link #SMALL_SIDE} px) for grids,
	 *                 false decodes the full picture (photo detail).
	 */
	public void DisplayImage1(String url, ImageView imageView, boolean compress) {
		if (url == null || imageView == null) {
			return;
		}
		// The prefix keeps the reduced and the full bitmap of one URL apart: "s:" + url and "f:" +
		// url.
		final String key = (compress ? "s:" : "f:") + url;
		// The key is recorded before anything else, so a recycled list row that is rebound later
		// cancels this load.
		imageViews.put(imageView, key);
		SoftReference<Bitmap> ref = memoryCache.get(key);
		Bitmap cached = ref == null ? null : ref.get();
		// A recycled bitmap cannot be drawn, so it counts as a miss.
		if (cached != null && !cached.isRecycled()) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Loader(url, key, imageView, compress));
	}

	private File cacheFile(String url) {
		return new File(MyApplication.getImgDir(), FileUtil.getFileName(url));
	}

	private Bitmap load(String url, boolean compress) {
		File f = cacheFile(url);
		// A zero-length file counts as missing and is fetched again.
		if (!f.exists() || f.length() == 0) {
			if (!download(url, f)) {
				return null;
			}
		}
		return decode(f, compress);
	}

	private boolean download(String url, File target) {
		HttpURLConnection conn = null;
		// The body goes to a ".tmp" file and is renamed only when complete, so a cut-off transfer
		// never sits under the cache name.
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Non-200 answers such as error pages are not cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				FileUtil.copy(is, os);
			} finally {
				os.close();
				is.close();
			}
			return tmp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decode(File f, boolean compress) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (compress) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
				// When the bounds cannot be read, the side is negative, the loop is skipped, and
				// the decode below returns null.
				int side = Math.max(opts.outWidth, opts.outHeight);
				int sample = 1;
				// The loop doubles the sample while the halved side is still at least SMALL_SIDE.
				// A 3000 px side gives sample 4 (750 px), because 3000/8 = 375 is under 400.
				while (side / (sample * 2) >= SMALL_SIDE) {
					sample *= 2;
				}
				// Fresh options are needed, because inJustDecodeBounds left set would decode no
				// pixels.
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		} catch (OutOfMemoryError e) {
			// Clearing releases the cached references so later decodes have room. The view keeps
			// its old image.
			memoryCache.clear();
			return null;
		}
	}

	private boolean reused(ImageView view, String key) {
		String current = imageViews.get(view);
		// A view missing from the map (weakly dropped) also counts as reused.
		return current == null || !current.equals(key);
	}

	/**
	 * Runs on the pool: it loads and caches, then hands the bitmap to the main thread.
	 */
	private class Loader implements Runnable {
		private final String url;
		private final String key;
		private final ImageView view;
		private final boolean compress;

		Loader(String url, String key, ImageView view, boolean compress) {
			this.url = url;
			this.key = key;
			this.view = view;
			this.compress = compress;
		}

		@Override
		public void run() {
			// Work is skipped when the view already waits for another image.
			if (reused(view, key)) {
				return;
			}
			final Bitmap bitmap = load(url, compress);
			if (bitmap != null) {
				// The bitmap is cached even when the view has moved on, so the next request for it
				// hits memory.
				memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
			}
			// Views may only be touched on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This is checked again because the view may have been rebound while the load
					// ran.
					if (bitmap != null && !reused(view, key)) {
						view.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
