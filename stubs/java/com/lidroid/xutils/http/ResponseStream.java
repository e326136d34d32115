// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the answer of a blocking HttpUtils.sendSync call, read once as a UTF-8 string or into a file.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class ResponseStream {

	private final HttpURLConnection conn;
	private final int statusCode;
	/** The body once it has been read, so that a second readString returns it again. */
	private byte[] body;

	public ResponseStream(HttpURLConnection conn, int statusCode) {
		this.conn = conn;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** The whole body decoded as UTF-8; closes the connection. */
	public String readString() throws IOException {
		if (body == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyBody(out);
			body = out.toByteArray();
		}
		return new String(body, "UTF-8");
	}

	/** Writes the body to {@code savePath} (parent dirs created); closes the connection. */
	public void readFile(String savePath) throws IOException {
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			if (body != null) {
				out.write(body);
			} else {
				copyBody(out);
			}
		} finally {
			out.close();
		}
	}

	private void copyBody(OutputStream out) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Writes the rest of in to out; closes neither. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
