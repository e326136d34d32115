// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: common checked base of the library's exceptions.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}
}
