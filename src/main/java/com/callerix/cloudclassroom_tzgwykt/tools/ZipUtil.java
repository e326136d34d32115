package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;
import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩 / 解压
 */
public class ZipUtil {


	/**
	 * 解压: extracts the zip file into the folder that holds it (data.zip of a three-screen unit
	 * is unpacked next to itself, giving &lt;seg&gt;/data.xml, course.xml and the PDFs). Existing
	 * files are overwritten; entries that would land outside that folder are refused.
	 */
	public static void unZip(String zipPath) throws IOException {
		// The zip is always unpacked into its own parent folder. A bare file name has no parent
		// and falls back to the working directory.
		File zipFile = new File(zipPath);
		File destDir = zipFile.getParentFile();
		if (destDir == null) {
			destDir = new File(".");
		}
		// The trailing separator matters for the prefix test. With destination /a/seg/, an entry
		// "../segX/f" resolves to /a/segX/f and fails, though "/a/seg" alone would be a prefix of
		// it.
		String destCanonical = destDir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entries written with '\' separators become sub-folders here, and they go through
				// the same canonical-path check.
				String name = entry.getName().replace('\\', '/');
				File out = new File(destDir, name);
				// getCanonicalPath resolves ".." and links, so the test is made on the real target
				// location rather than the raw entry name.
				if (!out.getCanonicalPath().startsWith(destCanonical)) {
					throw new IOException("zip entry outside target folder: " + name);
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					FileUtil.copy(zis, os);
				} finally {
					os.close();
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * 打包本地信息文件: zips what the server asks for when it wants to look at a user's local
	 * state (check_submit.do answered 1): the user's cached JSON folder, the user's database,
	 * the "config" preferences (which hold sync_course_json) and the crash logs. Returns the path
	 * of the zip (&lt;user dir&gt;/localinfo.zip), which is uploaded as errorLogFile1.
	 */
	public static String ZipLocationInfoFile(Activity activity) throws IOException {
		Context context = activity.getApplicationContext();
		// Falls back to "no" when no user_id is stored. The database name then becomes
		// no_CloudClassRoom.db, which addToZip skips if that file doesn't exist.
		String user_id = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"user_id", "no");
		File zip = new File(MyApplication.getUserDir(), "localinfo.zip");
		if (zip.exists()) {
			zip.delete();
		}
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
		try {
			// Each source gets its own top-level folder in the archive (Json/, db/, shared_prefs/,
			// crash/). Sources that are absent add nothing.
			addToZip(zos, new File(MyApplication.getUserJsonDir()), "Json");
			addToZip(zos, context.getDatabasePath(user_id + "_CloudClassRoom.db"), "db/" + user_id
					+ "_CloudClassRoom.db");
			File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs/config.xml");
			addToZip(zos, prefs, "shared_prefs/config.xml");
			addToZip(zos, CrashHandler.getCrashDir(), "crash");
		} finally {
			zos.close();
		}
		return zip.getAbsolutePath();
	}

	/**
	 * Adds a file, or a folder with everything below it, under the given entry name. Missing
	 * files are skipped.
	 */
	private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the folder can't be read, and that folder is then left
			// out. An empty folder adds no entry at all.
			if (children == null) {
				return;
			}
			for (int i = 0; i < children.length; i++) {
				addToZip(zos, children[i], entryName + "/" + children[i].getName());
			}
			return;
		}
		// Entry names always use '/' between levels, whatever the platform separator is.
		zos.putNextEntry(new ZipEntry(entryName));
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			FileUtil.copy(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}
}
