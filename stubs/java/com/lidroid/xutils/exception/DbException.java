// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: checked exception thrown by the DbUtils data methods.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
