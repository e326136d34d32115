// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the fields of a request, sent as a UTF-8 url-encoded form (or query string for GET), or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private static final String CRLF = "\r\n";

	private static final class Param {
		final String name;
		final String value;
		final File file;
		final String mimeType;

		Param(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}

	private final List<Param> params = new ArrayList<Param>();
	private boolean hasFile;

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, null);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		params.add(new Param(name, null, file, mimeType));
		hasFile = true;
	}

	/** The string fields as {@code a=1&b=2} (UTF-8 url-encoded); files are left out. */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Param p : params) {
			if (p.file != null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(p.name)).append('=').append(encode(p.value));
		}
		return sb.toString();
	}

	/** Sets the content type and length on {@code conn} and writes the body. */
	public void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (!hasFile) {
			byte[] body = toQueryString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return;
		}
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// Each part is a header block, then either a string value or a file's bytes.
		List<Object> pieces = new ArrayList<Object>();
		long length = 0;
		for (Param p : params) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(CRLF);
			head.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
			if (p.file != null) {
				head.append("; filename=\"").append(quote(p.file.getName())).append('"').append(CRLF);
				head.append("Content-Type: ")
						.append(p.mimeType != null ? p.mimeType : "application/octet-stream").append(CRLF);
				head.append(CRLF);
				byte[] h = head.toString().getBytes("UTF-8");
				pieces.add(h);
				pieces.add(p.file);
				length += h.length + p.file.length();
			} else {
				head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
				head.append(p.value != null ? p.value : "");
				byte[] h = head.toString().getBytes("UTF-8");
				pieces.add(h);
				length += h.length;
			}
			byte[] end = CRLF.getBytes("UTF-8");
			pieces.add(end);
			length += end.length;
		}
		byte[] close = ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
		pieces.add(close);
		length += close.length;

		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(length);
		OutputStream out = conn.getOutputStream();
		try {
			for (Object piece : pieces) {
				if (piece instanceof byte[]) {
					out.write((byte[]) piece);
				} else {
					InputStream in = new FileInputStream((File) piece);
					try {
						ResponseStream.copy(in, out);
					} finally {
						in.close();
					}
				}
			}
		} finally {
			out.close();
		}
	}

	private static String quote(String s) {
		return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
