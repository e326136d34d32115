package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 文件工具: reading the downloaded JSON files, folder sizes and deletes under the app's root
 * folder (MyApplication.rootFile).
 */
public class FileUtil {

	/**
	 * 复制流: writes the rest of in to out; closes neither.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// The 8 KB buffer is reused. Nothing is flushed or closed here.
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * 读取文本文件 (UTF-8). Returns "" when the file does not exist or cannot be read, so callers
	 * can pass the result straight to isJson.
	 */
	public static String ReadTxtFile(String strFilePath) {
		if (strFilePath == null) {
			return "";
		}
		File file = new File(strFilePath);
		// A directory also gives "", like a missing file.
		if (!file.exists() || file.isDirectory()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The whole byte array is decoded at once, so a multi-byte character split between
			// reads stays intact.
			String s = out.toString("UTF-8");
			// A UTF-8 byte order mark would make the JSON parsers fail.
			if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
				s = s.substring(1);
			}
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 判断字符串是否是JSON: true only for one complete JSON object (every server reply the app
	 * reads is an object), false for null, "", HTML error pages or truncated files.
	 */
	public static boolean isJson(String json) {
		if (json == null) {
			return false;
		}
		String s = json.trim();
		// Arrays, HTML and empty text are turned away before any tokenizing.
		if (!s.startsWith("{")) {
			return false;
		}
		try {
			JSONTokener tokener = new JSONTokener(s);
			Object value = tokener.nextValue();
			if (!(value instanceof JSONObject)) {
				return false;
			}
			// Nothing but white space may follow the object.
			return tokener.nextClean() == 0;
		} catch (Exception e) {
			// Truncated or malformed text throws inside JSONTokener and ends up here.
			return false;
		}
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isExists(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 删除文件或文件夹 (recursively).
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error. The children are then skipped, and the
			// directory's own delete below fails while it is not empty.
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Children go first because File.delete fails on a non-empty directory.
					delete(children[i]);
				}
			}
		}
		// The result is not checked, so an entry that cannot be removed stays.
		file.delete();
	}

	/**
	 * 删除已安装的更新包: the update APK is downloaded to &lt;root&gt;/new.apk (BaseActivity). Once
	 * that version (or a newer one) is installed, or the file is not a readable package, it is
	 * removed.
	 */
	public static void deleteApp(Activity activity) {
		try {
			File apk = new File(MyApplication.rootFile, "new.apk");
			if (!apk.exists()) {
				return;
			}
			PackageManager pm = activity.getPackageManager();
			PackageInfo apkInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), 0);
			// apkInfo is null for a partly downloaded or damaged file. An equal versionCode also
			// counts as installed.
			if (apkInfo == null || apkInfo.versionCode <= installed.versionCode) {
				apk.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss" (same as DateUtil.getCurrentTime).
	 */
	public static String getCurrentTime() {
		return DateUtil.getCurrentTime();
	}

	/**
	 * 从路径或URL中取文件名: the part after the last '/' (query string removed).
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		String p = path;
		// The query is cut first so a '/' inside it cannot pick the name: "a/b.jpg?x=c/d" gives
		// "b.jpg".
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		int i = p.lastIndexOf('/');
		return i >= 0 ? p.substring(i + 1) : p;
	}

	/**
	 * 本应用占用的空间: size in bytes of everything under the app's root folder.
	 */
	public static long getFileSize() {
		if (MyApplication.rootFile == null) {
			return 0;
		}
		return getFolderSize(MyApplication.rootFile);
	}

	/**
	 * 文件夹大小 in bytes (a plain file gives its own length; missing gives 0).
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				size += getFolderSize(children[i]);
			}
		}
		return size;
	}

	/**
	 * 格式化单位: "0KB", "512.00KB", "1.25MB", "2.00GB", "1.00TB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Less than 1024 bytes shows as "0KB", and 1536 bytes gives "1.50KB".
		if (kiloByte < 1) {
			return "0KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString rounds the printed decimal. 1.005 becomes "1.01",
			// where the exact binary value 1.00499... would give "1.00".
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// Anything at or above 1024 GB stays in TB: 2048 GB gives "2.00TB".
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 当前应用版本名 (versionName), sent with the version check.
	 */
	public static String getVersion() {
		return MyApplication.getInstance().getVersion();
	}
}
