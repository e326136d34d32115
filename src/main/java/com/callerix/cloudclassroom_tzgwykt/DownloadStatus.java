/*
 * int codes 0 to 7 for a download's state: not downloaded, waiting, starting, running, paused and
 * complete, plus two combined wait-and-pause states.
 */
package com.callerix.cloudclassroom_tzgwykt;

public class DownloadStatus {
	/** 未下载 */
	public static final int NO_DOWNLOAD = 0;
	/** 等待 */
	public static final int WAIT = 1;
	/** 初始化 */
	public static final int INIT = 2;
	/** 下载中 */
	public static final int DOWNLOADING = 3;
	/** 暂停 */
	public static final int PAUSE = 4;
	/** 下载完成 */
	public static final int DOWNLOAD_COMPLETE = 5;
	/** 等待暂停 */
	public static final int WAIT_PAUSE = 6;
	/** 暂停等待 */
	public static final int PAUSE_WAIT = 7;

}
