/*
 * Reports the total and free bytes of primary shared storage and of a second mounted storage
 * volume, each passed to FileUtil.getFormatSize. The second volume is looked up again on each
 * call. On API 19 and up it comes from the app's external files dirs, and before that from the
 * SECONDARY_STORAGE environment variable. Sizes come from StatFs block counts, and a missing
 * volume or a StatFs failure reports zero.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the first storage (Environment.getExternalStorageDirectory) and of a second,
 * removable SD card, formatted for R.string.download_loaction_size (e.g. "12.50GB").
 */
public class SdCardUtils {

	/**
	 * 第一存储是否挂载
	 */
	public static boolean isFirstSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 第二存储(外置SD卡)是否挂载
	 */
	public static boolean isSecondSDcardMounted(Context context) {
		return getSecondStorage(context) != null;
	}

	public static String getTotalMemorySize() {
		if (!isFirstSdcardMounted()) {
			return FileUtil.getFormatSize(0);
		}
		return FileUtil.getFormatSize(getTotal(Environment.getExternalStorageDirectory()));
	}

	public static String getAvailableMemorySize() {
		if (!isFirstSdcardMounted()) {
			return FileUtil.getFormatSize(0);
		}
		return FileUtil.getFormatSize(getAvailable(Environment.getExternalStorageDirectory()));
	}

	public static String getTotalSecondMemorySize(Context context) {
		// No mount check is needed here, because getSecondStorage returns null when there is no
		// volume and getTotal turns null into 0.
		return FileUtil.getFormatSize(getTotal(getSecondStorage(context)));
	}

	public static String getAvailableSecondMemorySize(Context context) {
		return FileUtil.getFormatSize(getAvailable(getSecondStorage(context)));
	}

	/**
	 * The app folder on a second mounted storage, or null when there is none.
	 */
	private static File getSecondStorage(Context context) {
		if (Build.VERSION.SDK_INT >= 19) {
			File[] dirs = context.getExternalFilesDirs(null);
			if (dirs != null) {
				// Index 0 is the primary storage's app dir, so the search starts at 1, and the
				// first non-null mounted entry wins.
				for (int i = 1; i < dirs.length; i++) {
					File dir = dirs[i];
					if (dir == null) {
						continue;
					}
					// The per-path mount state query exists only from API 21, so on API 19–20 any
					// non-null entry is taken.
					if (Build.VERSION.SDK_INT >= 21
							&& !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
						continue;
					}
					return dir;
				}
			}
			return null;
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// The variable holds colon-separated paths, and the first readable one with a nonzero
			// total size is returned.
			String[] paths = secondary.split(":");
			for (int i = 0; i < paths.length; i++) {
				File f = new File(paths[i]);
				if (f.exists() && f.canRead() && getTotal(f) > 0) {
					return f;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static long getTotal(File path) {
		if (path == null) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			// Both factors are cast to long before multiplying to avoid int overflow: 4096-byte
			// blocks × 3,000,000 blocks gives 12,288,000,000 bytes, which is beyond int range.
			return (long) stat.getBlockSize() * (long) stat.getBlockCount();
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	private static long getAvailable(File path) {
		if (path == null) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		} catch (Exception e) {
			return 0;
		}
	}
}
