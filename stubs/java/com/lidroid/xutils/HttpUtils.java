// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HTTP client of the app — asynchronous send/download with main-thread callbacks, and blocking sendSync — over java.net.HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

	/** Shared by all instances: at most three transfers at a time, the rest wait in order. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils #" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	/** Asynchronous request; {@code responseInfo.result} is the body decoded as UTF-8. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// No response cache and no retry in this stub; xUtils 2 can answer a repeated GET from its
		// HTTP cache and retries failed requests.
		return new HttpHandler<T>(new HttpRequest(method, url, params), null, false, false, callBack)
				.start(EXECUTOR);
	}

	/** GET download of {@code url} into {@code target}. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(HttpRequest.HttpMethod.GET, url, target, null, false, false, callback);
	}

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
			RequestParams params, RequestCallBack<File> callback) {
		return download(method, url, target, params, false, false, callback);
	}

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, RequestCallBack<File> callback) {
		return download(method, url, target, params, autoResume, false, callback);
	}

	/**
	 * Streams the body into {@code target} (parent dirs created); {@code responseInfo.result} is
	 * that file. {@code autoResume}: an existing target is continued with a Range request (appended
	 * on 206, rewritten on 200, onFailure on 416). {@code autoRename}: renames the file after the
	 * Content-Disposition header, if the answer has one.
	 */
	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
		return new HttpHandler<File>(new HttpRequest(method, url, params), target, autoResume, autoRename,
				callback).start(EXECUTOR);
	}

	/** Blocking request for background threads; an answer >= 300 or an I/O error throws. */
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			HttpURLConnection conn = new HttpRequest(method, url, params).open(0);
			int code = conn.getResponseCode();
			if (code >= 300) {
				String reason = conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(code, reason);
			}
			return new ResponseStream(conn, code);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
