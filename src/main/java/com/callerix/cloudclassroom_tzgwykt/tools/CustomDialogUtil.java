package com.callerix.cloudclassroom_tzgwykt.tools;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.content.DialogInterface;

import com.callerix.cloudclassroom_tzgwykt.DownloadStatus;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Dialogs shared by the playing screens.
 */
public class CustomDialogUtil {

	private CustomDialogUtil() {
	}

	/**
	 * Called after a network change while nothing is streamed. When courseware downloads are
	 * running or waiting and the device is now on mobile data the user has not allowed yet, asks
	 * whether to go on downloading (Customdialog_down): "继续下载" allows mobile data
	 * (MyApplication.IsGPRS) and starts the next waiting item; "取消" cancels the running downloads
	 * and marks them paused (4). On Wi-Fi (or allowed mobile data) the waiting items are resumed
	 * without asking; without network nothing is done.
	 */
	public static void PopDownDialog(Context context, final MyDbHelper dbHelper,
			final DownloadCourseManager downloadManager) {
		// Without a context no dialog can be built, and every later step reads the download table
		// through dbHelper.
		if (context == null || dbHelper == null) {
			return;
		}
		List<Download_Course> running = dbHelper.getINTODownloadCourse();
		boolean hasRunning = running != null && running.size() > 0;
		boolean hasWaiting = dbHelper.isWaitDownload();
		if (!hasRunning && !hasWaiting) {
			return;
		}
		// Code 1 resumes the waiting items without asking and code 2 asks first. Any other code
		// (no network) leaves the downloads as they are.
		int net = NetWorkUtil.getInstance(context).isMPNetwork();
		if (net == 1) {
			if (hasWaiting && downloadManager != null) {
				downloadManager.onNewDownLoad();
			}
			return;
		}
		if (net != 2) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.Customdialog_title);
		builder.setMessage(R.string.Customdialog_down);
		builder.setPositiveButton(R.string.Customdialog_rightDown,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyApplication.setIsGPRS(true);
						// The waiting state is read again on click, because the downloads can
						// change while the dialog is open.
						if (downloadManager != null && dbHelper.isWaitDownload()) {
							downloadManager.onNewDownLoad();
						}
					}
				});
		builder.setNegativeButton(R.string.Customdialog_left,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The running list is read again here too. Each row is set to PAUSE even
						// when no handler is registered for it, so the list never shows a running
						// item that is not transferring.
						List<Download_Course> list = dbHelper.getINTODownloadCourse();
						if (list == null) {
							return;
						}
						for (int i = 0; i < list.size(); i++) {
							String course_sco_id = list.get(i).getCourse_sco_id();
							HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
									.get(course_sco_id);
							if (httpHandler != null) {
								httpHandler.cancel();
							}
							dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
						}
					}
				});
		builder.create().show();
	}
}
