/*
 * Checks section downloads started from a course's detail screen and then managed in the download
 * manager, against the stub server. Each check reads the section's stored status through status();
 * from the asserts, 1 means waiting ("等待中"), 3 running, 4 paused ("已暂停"), 5 done, 6 paused while
 * waiting, 7 waiting after a pause, and -1 no row. server.holdHalfway(name) stops a file at half
 * its length, keeping a section in state 3 until server.release() lets it finish, which is how the
 * queue and pause tests get a download that stays running.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.DownloadManagerAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseListActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** J13: downloading sections from the course directory and managing them in the download manager. */
public class DownloadTest extends CourseFilesTest {

	@Test
	public void downloadAllFillsTheCourseFolderAndReadsDone() {
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		// Status 5 is the finished state, reached only after every file of the section has
		// arrived.
		waitFor(() -> status("103_res01") == 5);

		File dir = sectionDir("C103", "res01");
		// The request check below shows the folder was fed from both data.zip and the separate
		// 1.mp3.
		for (String f : new String[] { "data.xml", "course.xml", "slides.pdf", "1.mp3" }) {
			assertTrue(f, new File(dir, f).isFile());
		}
		// The full served length, 32768 bytes; the pause test holds this same file at 16384.
		assertEquals(32 * 1024, new File(dir, "1.mp3").length());
		assertEquals(100, db().get_Download_Course("103_res01").getProgress(), 0);
		assertTrue(server.requests().containsAll(Arrays.asList("/tm/course/C103/res01/data.zip", "/tm/course/C103/res01/1.mp3")));
		String bar = ((TextView) a.findViewById(R.id.tv_downloaded)).getText().toString();
		// The storage bar must report a nonzero amount, so "已下载0MB" fails even though it starts
		// with the right word.
		assertTrue(bar, bar.startsWith("已下载") && !bar.startsWith("已下载0MB"));

		// the downloaded-courses list joins the section rows to the enrolment
		Intent i = new Intent();
		// Type 4 selects the downloaded list, whose rows come from joining section rows to the
		// enrolment.
		i.putExtra("type", 4);
		i.putExtra("name", "已下载");
		CourseListActivity list = start(CourseListActivity.class, i);
		assertTrue(texts(list.getWindow().getDecorView()).contains("领导力三分屏"));
	}

	@Test
	public void pauseThenResumeContinuesTheFile() {
		// The mp3 stalls at 16 KiB, so the section stays running (3) long enough to be tapped.
		server.holdHalfway("1.mp3");
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		File mp3 = new File(sectionDir("C103", "res01"), "1.mp3");
		waitFor(() -> status("103_res01") == 3 && mp3.length() == 16 * 1024);

		// Tapping the running section pauses it, and the download-all button turns back from
		// pause-all to "全部下载".
		tapIcon("103_res01");
		assertEquals(4, status("103_res01"));
		assertEquals("已暂停", DownloadCourseManager.tvStatus.get("103_res01").getText().toString());
		assertEquals("全部下载", ((TextView) a.findViewById(R.id.tv_downAll)).getText().toString());

		// Released before resuming, so the resumed request can run to the whole 32 KiB.
		server.release();
		tapIcon("103_res01");
		waitFor(() -> status("103_res01") == 5);
		assertEquals(32 * 1024, mp3.length());
	}

	@Test
	public void theQueueRunsOneAtATime() {
		// Holding 1.mp4 keeps the first video section, res02, running so res04 has to queue behind
		// it.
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
		// Once res02 is paused, the queued res04 starts without another tap.
		waitFor(() -> status("101_res04") == 3);
		tapIcon("101_res02"); // paused while another runs -> waits after pause
		assertEquals(7, status("101_res02"));

		// Releasing the held file lets res04 finish; res02, waiting after its pause, must then run
		// to 5 as well.
		server.release();
		waitFor(() -> status("101_res04") == 5 && status("101_res02") == 5);
	}

	@Test
	public void pauseAllAlsoStopsTheWaiting() {
		// res04 is started first and held, so res02, tapped next, can only wait.
		server.holdHalfway("1.mp4");
		CourseDetailOneActivity a = open(101, true);
		tapIcon("101_res04");
		waitFor(() -> status("101_res04") == 3);
		tapIcon("101_res02"); // waits behind it, above it in the list
		assertEquals(1, status("101_res02"));
		// While a download runs the download-all button pauses all; the waiting res02 must become
		// 6, not stay queued at 1.
		a.findViewById(R.id.tv_downAll).performClick(); // pause all
		server.release();
		// Waits until the HTTP pool is idle, so the statuses are read after the released request's
		// callbacks have run.
		settle();
		assertEquals(6, status("101_res02"));
		assertEquals(4, status("101_res04"));
	}

	/** Course 103 downloaded whole, then the manager's completed tab. */
	private DownloadManagerActivity completed() {
		download103();
		DownloadManagerActivity m = start(DownloadManagerActivity.class, null);
		// Switches the manager to its completed tab, where the finished 103_res01 is listed under
		// its course.
		m.findViewById(R.id.rbCompleted).performClick();
		idle();
		return m;
	}

	private void download103() {
		open(103, false).findViewById(R.id.tv_downAll).performClick();
		waitFor(() -> status("103_res01") == 5);
	}

	@Test
	public void theManagerDeletesFilesAndRows() {
		DownloadManagerActivity m = completed();
		assertTrue(texts(m.getWindow().getDecorView()).containsAll(Arrays.asList("领导力三分屏", "第一讲 领导与沟通")));
		// Edit mode, select all, then delete, which asks for confirmation before anything is
		// removed.
		m.findViewById(R.id.tv_edit).performClick();
		m.findViewById(R.id.btn_selete_all).performClick();
		m.findViewById(R.id.btn_detele).performClick();
		confirm("确定删除已选下载！");
		idle();

		// -1 means the section's row is gone; the folder itself remains but is empty.
		assertEquals(-1, status("103_res01"));
		assertEquals(0, sectionDir("C103", "res01").list().length);
		assertFalse(texts(m.getWindow().getDecorView()).contains("第一讲 领导与沟通"));
	}

	@Test
	public void removingACourseKeepsTheDownloadsOfCoursesWhoseIdsItBegins() {
		download103();
		// "10" is a prefix of "103_res01", so a match on the id's start would reach course 103;
		// status 5 shows its row survived.
		db().deleteCourse(10, "C10"); // course 10 has no enrolment: its downloads go, 103's stay
		db().deleteYCCourse("C10", 10);
		assertEquals(5, status("103_res01"));
	}

	@Test
	public void aSectionIsDeletedFromItsOwnCourseFolder() {
		DownloadManagerActivity m = completed();
		// The adapter's delete is called directly, without the row's download area having been
		// tapped first.
		DownloadManagerAdapter rows = (DownloadManagerAdapter) ((ExpandableListView) m.findViewById(R.id.elv_list))
				.getExpandableListAdapter();
		// Group 0, child 0 is the only completed section, 103_res01.
		rows.deletedownload((Scorm) rows.getChild(0, 0)); // no row's download area tapped before
		confirm("删除该下载内容");
		assertEquals(0, sectionDir("C103", "res01").list().length);
	}

	@Test
	public void progressKeepsTheRowsChosenForDeleting() {
		server.holdHalfway("1.mp3");
		CourseDetailOneActivity a = open(103, false);
		a.findViewById(R.id.tv_downAll).performClick();
		// The section stays running at half its mp3 while the manager opens, so progress reports
		// keep arriving.
		waitFor(() -> status("103_res01") == 3);

		DownloadManagerActivity m = start(DownloadManagerActivity.class, null);
		m.findViewById(R.id.tv_edit).performClick();
		ExpandableListView list = m.findViewById(R.id.elv_list);
		// Flat position 0 is the course row and 1 its section, which is chosen for deleting in
		// edit mode.
		list.performItemClick(list.getChildAt(1), 1, 0); // the section, under its course
		// Message 100 to the app's handler stands for a progress report; the choice must survive
		// the list refresh it triggers.
		MyApplication.getHandler().sendEmptyMessage(100); // a progress report
		idle();
		m.findViewById(R.id.btn_detele).performClick();
		confirm("确定删除已选下载！");
		assertEquals(-1, status("103_res01"));
	}
}
