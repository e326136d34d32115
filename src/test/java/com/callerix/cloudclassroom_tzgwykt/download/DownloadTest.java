package com.callerix.cloudclassroom_tzgwykt.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseListActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

/** J13: downloading sections from the course directory and managing them in the download manager. */
public class DownloadTest extends ServerTest {

	@Before
	public void storage() {
		// the shadow file system reports no blocks; the storage bars divide by the total
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
	}

	static MyDbHelper db() {
		return MyDbHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	static int status(String scoId) {
		return db().check_Download_Status(scoId);
	}

	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setActiveNetworkInfo(w);
	}

	/** Logs in on Wi-Fi and opens a course's detail as the catalogue does; enrols when asked. */
	CourseDetailOneActivity open(int courseId, boolean enrol) {
		wifi();
		login();
		Intent i = new Intent();
		i.putExtra("course_id", courseId);
		i.putExtra("courseType", 1);
		CourseDetailOneActivity a = start(CourseDetailOneActivity.class, i);
		waitFor(() -> a.findViewById(R.id.rl_downLoadCourse) != null);
		if (enrol) {
			a.findViewById(R.id.tv).performClick();
			waitFor(() -> "退选该课程".equals(((TextView) a.findViewById(R.id.tv)).getText().toString()));
		}
		waitFor(() -> a.findViewById(R.id.rl_downLoadCourse).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the download icon of a section (its row as last bound). */
	static void tapIcon(String scoId) {
		View v = DownloadCourseManager.ivMaps.get(scoId);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static File sectionDir(String courseNo, String seg) {
		return new File(MyApplication.getCoursePathDir(courseNo, seg));
	}

	static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void downloadAllFillsTheCourseFolderAndReadsDone() {
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		waitFor(() -> status("103_res01") == 5);

		File dir = sectionDir("C103", "res01");
		for (String f : new String[] { "data.xml", "course.xml", "slides.pdf", "1.mp3" }) {
			assertTrue(f, new File(dir, f).isFile());
		}
		assertEquals(32 * 1024, new File(dir, "1.mp3").length());
		assertTrue(server.requests().containsAll(Arrays.asList("/tm/course/C103/res01/data.zip", "/tm/course/C103/res01/1.mp3")));
		String bar = ((TextView) a.findViewById(R.id.tv_downloaded)).getText().toString();
		assertTrue(bar, bar.startsWith("已下载") && !bar.startsWith("已下载0MB"));

		// the downloaded-courses list joins the section rows to the enrolment
		Intent i = new Intent();
		i.putExtra("type", 4);
		i.putExtra("name", "已下载");
		CourseListActivity list = start(CourseListActivity.class, i);
		assertTrue(texts(list.getWindow().getDecorView()).contains("领导力三分屏"));
	}

	@Test
	public void pauseThenResumeContinuesTheFile() {
		server.holdHalfway("1.mp3");
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		File mp3 = new File(sectionDir("C103", "res01"), "1.mp3");
		waitFor(() -> status("103_res01") == 3 && mp3.length() == 16 * 1024);

		tapIcon("103_res01");
		assertEquals(4, status("103_res01"));
		assertEquals("已暂停", DownloadCourseManager.tvStatus.get("103_res01").getText().toString());
		assertEquals("全部下载", ((TextView) a.findViewById(R.id.tv_downAll)).getText().toString());

		server.release();
		tapIcon("103_res01");
		waitFor(() -> status("103_res01") == 5);
		assertEquals(32 * 1024, mp3.length());
	}

	@Test
	public void theQueueRunsOneAtATime() {
		server.holdHalfway("1.mp4");
		CourseDetailOneActivity a = open(101, true);
		a.findViewById(R.id.tv_downAll).performClick();
		waitFor(() -> status("101_res02") == 3);
		assertEquals(1, status("101_res04"));
		assertEquals("等待中", DownloadCourseManager.tvStatus.get("101_res04").getText().toString());

		tapIcon("101_res04"); // waiting -> paused while waiting
		assertEquals(6, status("101_res04"));
		tapIcon("101_res04"); // back into the queue, the first still runs
		assertEquals(1, status("101_res04"));
		tapIcon("101_res02"); // pausing the running one starts the next
		assertEquals(4, status("101_res02"));
		waitFor(() -> status("101_res04") == 3);
		tapIcon("101_res02"); // paused while another runs -> waits after pause
		assertEquals(7, status("101_res02"));

		server.release();
		waitFor(() -> status("101_res04") == 5 && status("101_res02") == 5);
	}

	@Test
	public void theManagerDeletesFilesAndRows() {
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		waitFor(() -> status("103_res01") == 5);

		DownloadManagerActivity m = start(DownloadManagerActivity.class, null);
		m.findViewById(R.id.rbCompleted).performClick();
		idle();
		assertTrue(texts(m.getWindow().getDecorView()).containsAll(Arrays.asList("领导力三分屏", "第一讲 领导与沟通")));
		m.findViewById(R.id.tv_edit).performClick();
		m.findViewById(R.id.btn_selete_all).performClick();
		m.findViewById(R.id.btn_detele).performClick();
		confirm("确定删除已选下载！");
		idle();

		assertEquals(-1, status("103_res01"));
		assertEquals(0, sectionDir("C103", "res01").list().length);
		assertFalse(texts(m.getWindow().getDecorView()).contains("第一讲 领导与沟通"));
	}
}
