/*
 * Brings one course download row's widgets in line with the download status stored through
 * MyDbHelper. Those widgets are an action icon, a spinner image, a round progress bar, a status
 * text and a size text. Both constructors load the tip animation with a linear interpolator and
 * alias static maps owned by DownloadCourseManager, so every instance shares one registry of views
 * and download handlers keyed by course/sco id. setButtonStatus is the main entry: it resets the
 * row, then applies each per-widget setter for the same status. putViewToMap registers a row's
 * views in those maps, and removeDownloadMap drops some of them.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.DownloadStatus;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.Map;

public class DownloadButtonStatus {
	private Animation operatingAnim;
	private MyDbHelper dbHelper;

	private Map<String, HttpHandler<File>> handlerMap;
	private Map<String, RoundProgressBar> pbMaps;
	private Map<String, ImageView> ivMaps;
	/**
	 * Public fields, reachable by callers directly; like the private maps they are the very map
	 * objects held statically by DownloadCourseManager.
	 */
	public Map<String, TextView> tvMaps;
	public Map<String, ImageView> datapbMaps;
	private Map<String, TextView> tvStatus;

	/**
	 * Both constructors do the same work; this one takes an Activity, the other any Context such
	 * as the application context.
	 */
	public DownloadButtonStatus(Activity ctx) {
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the animation's rate constant over its whole duration.
		operatingAnim.setInterpolator(lin);

		dbHelper = MyDbHelper.getInstance(ctx);

		// These assignments alias the static maps rather than copying them, so changes made
		// through any instance are seen by DownloadCourseManager and by every other instance.
		handlerMap = DownloadCourseManager.downloadHandlers;
		pbMaps = DownloadCourseManager.pbMaps;
		ivMaps = DownloadCourseManager.ivMaps;
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		tvStatus = DownloadCourseManager.tvStatus;
	}

	public DownloadButtonStatus(Context appContext) {
		operatingAnim = AnimationUtils.loadAnimation(appContext, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		dbHelper = MyDbHelper.getInstance(appContext);

		handlerMap = DownloadCourseManager.downloadHandlers;
		pbMaps = DownloadCourseManager.pbMaps;
		ivMaps = DownloadCourseManager.ivMaps;
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		tvStatus = DownloadCourseManager.tvStatus;
	}
	
	/**
	 * Reads the status once and applies it to the row. initializeItem resets every view first, and
	 * setRoundProgressBar re-reads the stored progress afterwards, so the bar ends on the database
	 * value unless the status is in the WAIT/INIT group.
	 */
	public void setButtonStatus(String id, ImageView iv_bt, RoundProgressBar rPb, ImageView pb, TextView tv_status) {
		int status = dbHelper.check_Download_Status(id);
		if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSE) {
			Download_Course download_Course = dbHelper.get_Download_Course(id);
			if (download_Course != null) {
				float progress = download_Course.getProgress();
				// Progress is a float percentage truncated to an int, e.g. 57.9 becomes 57 on a
				// bar whose max is 100.
				int pg = (int) progress;
				rPb.setProgress(pg);
				rPb.setMax(100);
			}
		}

		initializeItem(iv_bt, pb, rPb, tv_status);
		setProgressBar(pb, status);
		setImageView(iv_bt, status);
		setTextView(tv_status, status);
		setRoundProgressBar(id, rPb, status);

	}

	/**
	 * Returns a row to its idle look: the normal download icon, the spinner hidden with its
	 * animation cleared, the bar at 0 of 100 and the status text hidden.
	 */
	public void initializeItem(ImageView iv_down, ImageView pb, RoundProgressBar rPb, TextView tv_status) {
		iv_down.setImageResource(R.drawable.download_normal);
		pb.setVisibility(View.GONE);
		pb.clearAnimation();

		rPb.setProgress(0);
		rPb.setMax(100);
		tv_status.setVisibility(View.GONE);
	}

	/**
	 * When a different view is already stored for the id, the entry is removed and replaced;
	 * otherwise put stores it. In every case each map ends up holding the given view.
	 */
	public void putViewToMap(String course_sco_id, RoundProgressBar pb_download, ImageView iv, TextView tv_size,
			ImageView pb, TextView tv_status) {
		if (pbMaps.containsKey(course_sco_id) && pbMaps.get(course_sco_id) != pb_download) {
			pbMaps.remove(course_sco_id);
			pbMaps.put(course_sco_id, pb_download);
		} else {
			pbMaps.put(course_sco_id, pb_download);
		}

		if (ivMaps.containsKey(course_sco_id) && ivMaps.get(course_sco_id) != iv) {
			ivMaps.remove(course_sco_id);
			ivMaps.put(course_sco_id, iv);
		} else {
			ivMaps.put(course_sco_id, iv);
		}

		if (tvMaps.containsKey(course_sco_id) && tvMaps.get(course_sco_id) != tv_size) {
			tvMaps.remove(course_sco_id);
			tvMaps.put(course_sco_id, tv_size);
		} else {
			tvMaps.put(course_sco_id, tv_size);
		}

		if (datapbMaps.containsKey(course_sco_id) && datapbMaps.get(course_sco_id) != pb) {
			datapbMaps.remove(course_sco_id);
			datapbMaps.put(course_sco_id, pb);
		} else {
			datapbMaps.put(course_sco_id, pb);
		}

		if (tvStatus.containsKey(course_sco_id) && tvStatus.get(course_sco_id) != tv_status) {
			tvStatus.remove(course_sco_id);
			tvStatus.put(course_sco_id, tv_status);
		} else {
			tvStatus.put(course_sco_id, tv_status);
		}
	}

	/**
	 * Drops only the handler, round bar and icon for the id; the size text, spinner and status
	 * text entries stay in their maps.
	 */
	public void removeDownloadMap(String course_sco_id) {
		handlerMap.remove(course_sco_id);
		pbMaps.remove(course_sco_id);
		ivMaps.remove(course_sco_id);
	}

	/**
	 * Sets the stored progress first if a record exists, then adjusts by status. With a stored
	 * 42.7, DOWNLOADING shows 42 while WAIT shows 0, and a completed download hides the bar. A
	 * status matching no case leaves visibility unchanged.
	 */
	public void setRoundProgressBar(String course_sco_id, RoundProgressBar bar, int status) {
		Download_Course download_Course = dbHelper.get_Download_Course(course_sco_id);
		if (download_Course != null) {
			float progress = download_Course.getProgress();
			int pg = (int) progress;
			bar.setProgress(pg);
			bar.setMax(100);
		}
		switch (status) {
		case DownloadStatus.WAIT:
		case DownloadStatus.INIT:
		case DownloadStatus.WAIT_PAUSE:
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(0);
			break;
		case DownloadStatus.DOWNLOADING:
		case DownloadStatus.PAUSE:
		case DownloadStatus.PAUSE_WAIT:
			bar.setVisibility(View.VISIBLE);
			break;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			bar.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Only INIT shows the spinner and starts the one animation instance shared by this object;
	 * each other listed status hides it and clears the animation.
	 */
	public void setProgressBar(ImageView progressBar, int status) {
		switch (status) {
		case DownloadStatus.INIT:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.startAnimation(operatingAnim);
			break;
		case DownloadStatus.WAIT:
		case DownloadStatus.DOWNLOADING:
		case DownloadStatus.PAUSE:
		case DownloadStatus.DOWNLOAD_COMPLETE:
		case DownloadStatus.WAIT_PAUSE:
		case DownloadStatus.PAUSE_WAIT:
			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();
			break;
		}
	}

	/**
	 * DOWNLOADING shows the wait drawable, as WAIT, INIT and PAUSE_WAIT do, while both pause
	 * states show the pause drawable. An unlisted status keeps the current icon.
	 */
	public void setImageView(ImageView imageView, int status) {
		switch (status) {
		case DownloadStatus.WAIT:
		case DownloadStatus.INIT:
		case DownloadStatus.DOWNLOADING:
		case DownloadStatus.PAUSE_WAIT:
			imageView.setImageResource(R.drawable.download_wait);
			break;
		case DownloadStatus.PAUSE:
		case DownloadStatus.WAIT_PAUSE:
			imageView.setImageResource(R.drawable.download_pause);
			break;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			imageView.setImageResource(R.drawable.download_del);
			break;
		}
	}

	public void setTextView(TextView textView, int status) {
		// Hidden first, so a status matching no case leaves the text hidden.
		textView.setVisibility(View.GONE);
		switch (status) {
		case DownloadStatus.WAIT:
		case DownloadStatus.PAUSE_WAIT:
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.wait_loading);
			break;
		case DownloadStatus.INIT:
		case DownloadStatus.DOWNLOADING:
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.download_loading);
			break;
		case DownloadStatus.PAUSE:
		case DownloadStatus.WAIT_PAUSE:
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.download_pause);
			break;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			textView.setVisibility(View.GONE);
			break;
		}
	}

	public void setTextSize(TextView tv_size, int status, String course_sco_id) {
		switch (status) {
		case DownloadStatus.WAIT:
		case DownloadStatus.INIT:
		case DownloadStatus.DOWNLOADING:
		case DownloadStatus.PAUSE:
		case DownloadStatus.WAIT_PAUSE:
		case DownloadStatus.PAUSE_WAIT:
			tv_size.setText("");
			break;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			// Both the course and the sco record must exist for the id. The folder path comes from
			// the course number and the first segment of the sco URL, e.g. "abc/index.html" gives
			// "abc".
			Course course = dbHelper.getCourseD(course_sco_id);
			Scorm scorm = dbHelper.getScormD(course_sco_id);
			long folderSize = FileUtil.getFolderSize(
					new File(MyApplication.getCoursePathDir(course.getCourse_no(), scorm.getSco_url().split("/")[0])));
			tv_size.setText(FileUtil.getFormatSize(folderSize));
			break;
		}

	}

}
