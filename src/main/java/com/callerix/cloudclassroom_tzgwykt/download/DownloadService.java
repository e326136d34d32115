/*
 * Keeps a single shared DownloadManager for the whole app, created lazily on the first call.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import android.content.Context;

/**
 * 类描述：资源下载管理器的持有者，整个应用共用一个DownloadManager
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	private DownloadService() {
	}

	/**
	 * 获取资源下载管理器（第一次调用时创建）
	 */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			// Keeps the application context only, so no activity stays alive through the manager.
			downloadManager = new DownloadManager(context.getApplicationContext());
		}
		return downloadManager;
	}
}
