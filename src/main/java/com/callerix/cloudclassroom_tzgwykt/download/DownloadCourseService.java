package com.callerix.cloudclassroom_tzgwykt.download;

import android.content.Context;

/**
 * 类描述：课件下载管理器的持有者，整个应用共用一个DownloadCourseManager
 */
public class DownloadCourseService {

	private static DownloadCourseManager downloadManager;

	private DownloadCourseService() {
	}

	/**
	 * 获取课件下载管理器（第一次调用时创建）
	 */
	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		// Because the method is synchronized on the class, two threads calling it first cannot
		// create two managers.
		if (downloadManager == null) {
			// The manager outlives every screen, so it keeps the application context only.
			downloadManager = new DownloadCourseManager(context.getApplicationContext());
		}
		return downloadManager;
	}
}
