// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: common checked base of the library's exceptions.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}
}
