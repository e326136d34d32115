// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: checked exception thrown by the DbUtils data methods.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
