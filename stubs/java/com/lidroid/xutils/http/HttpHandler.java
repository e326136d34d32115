// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one asynchronous request or download run on a background thread, reporting to its RequestCallBack on the main thread; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

public class HttpHandler<T> {

	private static final long LOADING_INTERVAL_MILLIS = 1000;
	private static Handler mainHandler;

	private final HttpRequest request;
	/** Download target, or null when the body is returned as a String. */
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callback;

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest request, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callback) {
		this.request = request;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callback = callback;
	}

	/** Queues the transfer on {@code executor}; returns this. */
	public HttpHandler<T> start(Executor executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		});
		return this;
	}

	/**
	 * Stops the transfer; no callback runs afterwards. A partly written file stays. Returns at once:
	 * the connection is closed on another thread, since closing waits for a read in progress.
	 */
	public void cancel() {
		cancelled = true;
		final HttpURLConnection conn = connection;
		if (conn != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						conn.disconnect();
					} catch (Throwable ignored) {
						// the worker notices the flag or the broken stream
					}
				}
			}).start();
		}
	}

	private void perform() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			File file = target != null ? new File(target) : null;
			long existing = (file != null && autoResume && file.isFile()) ? file.length() : 0;
			conn = request.open(existing);
			connection = conn;
			if (cancelled) {
				return;
			}
			int code = conn.getResponseCode();
			String reason = conn.getResponseMessage();
			if (code == 416) {
				fail(new HttpException(code, reason), "maybe the file has downloaded completely");
				return;
			}
			if (code >= 300) {
				fail(new HttpException(code, reason), reason);
				return;
			}
			Object result;
			if (file == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!copy(conn, out, 0, 0)) {
					return;
				}
				result = new String(out.toByteArray(), "UTF-8");
			} else {
				boolean append = code == 206 && existing > 0;
				long start = append ? existing : 0;
				long length = conn.getContentLengthLong();
				long total = length < 0 ? 0 : start + length;
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				OutputStream out = new FileOutputStream(file, append);
				boolean done;
				try {
					done = copy(conn, out, start, total);
				} finally {
					out.close();
				}
				if (!done) {
					return;
				}
				result = autoRename ? rename(file, conn.getHeaderField("Content-Disposition")) : file;
			}
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) result);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(info);
				}
			});
		} catch (Exception e) {
			if (!cancelled) {
				fail(new HttpException(e), e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the body into {@code out}. With {@code total} > 0 or a file download ({@code target}
	 * set) it reports progress at most once per {@link #LOADING_INTERVAL_MILLIS} and once at the
	 * end. Returns false when cancelled.
	 */
	private boolean copy(HttpURLConnection conn, OutputStream out, long start, final long total)
			throws IOException {
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			long current = start;
			long lastReport = System.currentTimeMillis();
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled) {
					return false;
				}
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (target != null && now - lastReport >= LOADING_INTERVAL_MILLIS) {
					lastReport = now;
					loading(total, current);
				}
			}
			if (cancelled) {
				return false;
			}
			if (target != null) {
				loading(total, current);
			}
			return true;
		} finally {
			in.close();
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	/** Renames {@code file} to the file name of a Content-Disposition header, if there is one. */
	private static File rename(File file, String disposition) {
		if (disposition == null) {
			return file;
		}
		int i = disposition.toLowerCase().indexOf("filename=");
		if (i < 0) {
			return file;
		}
		String name = disposition.substring(i + "filename=".length());
		int semi = name.indexOf(';');
		if (semi >= 0) {
			name = name.substring(0, semi);
		}
		name = name.trim().replace("\"", "");
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (name.length() == 0 || name.equals(".") || name.equals("..")) {
			return file;
		}
		File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
		if (!renamed.exists() && file.renameTo(renamed)) {
			return renamed;
		}
		return file;
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable r) {
		Handler h;
		synchronized (HttpHandler.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			h = mainHandler;
		}
		h.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
