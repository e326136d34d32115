package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push tags (group / class / system uuids) the device is registered for, one per line,
 * in &lt;user dir&gt;/uuidList.txt. MainActivity clears the file with deleteDirectory, appends each
 * tag from notice!register.do with SavedToText, and compares against readFromFile.
 */
public class FileHelper {

	public static final String FILE_NAME = "uuidList.txt";

	private File getFile() {
		// The path comes from the user folder, so each user has an own tag file.
		return new File(MyApplication.getUserDir(), FILE_NAME);
	}

	/**
	 * 追加一行 (one uuid) to the tag file.
	 */
	public void SavedToText(Context context, String text) {
		if (text == null) {
			return;
		}
		Writer writer = null;
		try {
			// true appends, so every call adds one line. The file is created when missing.
			writer = new OutputStreamWriter(new FileOutputStream(getFile(), true), "UTF-8");
			writer.write(text);
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取全部标签; null when the file does not exist yet (the caller then registers every tag).
	 */
	public List<String> readFromFile(Context context) {
		File file = getFile();
		if (!file.exists()) {
			// null (not an empty list) separates "never written" from "written without tags".
			return null;
		}
		List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed, so "\r\n" endings still compare. Blank lines and repeated
				// tags are dropped, and first-seen order is kept.
				if (line.length() > 0 && !list.contains(line)) {
					list.add(line);
				}
			}
		} catch (IOException e) {
			// On a read error the lines read so far are returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

	/**
	 * 删除文件或文件夹 at the given path (recursively); nothing happens when it does not exist.
	 */
	public static void deleteDirectory(String path) {
		if (path == null) {
			return;
		}
		FileUtil.delete(new File(path));
	}
}
