// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure handed to RequestCallBack.onFailure and thrown by HttpUtils.sendSync (an HTTP status >= 300 or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
	/** An answer with HTTP status code {@code statusCode} (>= 300). */
	public HttpException(int statusCode, String reasonPhrase) {
		super("HTTP " + statusCode + (reasonPhrase != null ? " " + reasonPhrase : ""));
	}

	/** A transfer that failed with {@code cause} (connection, timeout, file I/O). */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
