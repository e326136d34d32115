// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one HTTP request (method, URL, params) opened as a java.net.HttpURLConnection; holds the HttpMethod enum the callers name.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}

	/** Connect and read timeout. */
	private static final int TIMEOUT_MILLIS = 15 * 1000;

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;

	public HttpRequest(HttpMethod method, String url, RequestParams params) {
		this.method = method != null ? method : HttpMethod.GET;
		this.url = url;
		this.params = params;
	}

	/**
	 * Opens the connection (through the JVM's default proxy selection), asks for the bytes from
	 * {@code rangeStart} on when it is > 0, and sends the params: as query for GET, as body for POST.
	 */
	public HttpURLConnection open(long rangeStart) throws IOException {
		String target = url;
		boolean get = method == HttpMethod.GET;
		if (get && params != null) {
			String query = params.toQueryString();
			if (query.length() > 0) {
				target += (target.indexOf('?') >= 0 ? "&" : "?") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestMethod(method.name());
		if (rangeStart > 0) {
			conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
		}
		if (!get) {
			(params != null ? params : new RequestParams()).writeBody(conn);
		}
		return conn;
	}
}
