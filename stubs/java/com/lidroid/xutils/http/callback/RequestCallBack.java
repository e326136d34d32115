// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: callback of an asynchronous HttpUtils request; every method runs on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called once before the connection is opened. */
	public void onStart() {
	}

	/** Progress of a download, at most about once per second; {@code total} is 0 when the size is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
