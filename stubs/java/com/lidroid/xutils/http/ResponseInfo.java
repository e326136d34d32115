// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the outcome of a successful request handed to RequestCallBack.onSuccess (the body as String, or the downloaded File, plus the HTTP status code).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/** The response body decoded as UTF-8 (send) or the target file (download). */
	public T result;
	public final int statusCode;

	ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
