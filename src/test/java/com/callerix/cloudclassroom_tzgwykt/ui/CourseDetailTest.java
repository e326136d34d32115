/*
 * Robolectric tests of the course detail screen against the test server: enrolment, inline video
 * and its clarity, web courseware, comments, notes and a class course's exam. Most tests open the
 * detail from the home grid via openFromHome. They then enrol, because several actions answer with
 * a "join the course" toast until the bar reads 退选该课程. Results are checked three ways: in the
 * views, in the local database through db(), and by asking the server directly with ask().
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendCourse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Course detail (J11), inline video (J12, J31), web courseware (J16), comments (J19), notes (J20), exam (J21). */
public class CourseDetailTest extends ServerTest {

	// ------------------------------------------------------------------ helpers

	/** Logs in and taps the course on the home page; returns the detail screen once its tabs are built. */
	CourseDetailOneActivity openFromHome(int courseId) {
		MainActivity main = login();
		// One-element arrays act as out parameters that the recursive search can fill and the
		// lambda can capture.
		GridView[] grid = new GridView[1];
		int[] pos = new int[1];
		// The poll repeats until the home grid holding the course has been drawn.
		waitFor(() -> findCourse(main.getWindow().getDecorView(), courseId, grid, pos));
		grid[0].performItemClick(null, pos[0], 0);
		return openDetail(next(main, CourseDetailOneActivity.class));
	}

	/**
	 * findCourse searches depth-first and stops at the first GridView item whose RecommendCourse
	 * id matches. It returns false if none does.
	 */
	static boolean findCourse(View v, int courseId, GridView[] grid, int[] pos) {
		if (v instanceof GridView && ((GridView) v).getAdapter() != null) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				Object item = g.getAdapter().getItem(i);
				if (item instanceof RecommendCourse && ((RecommendCourse) item).getCourse_id() == courseId) {
					grid[0] = g;
					pos[0] = i;
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (findCourse(((ViewGroup) v).getChildAt(i), courseId, grid, pos)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens the course detail and waits until its tabs are built. */
	static CourseDetailOneActivity openDetail(Intent intent) {
		CourseDetailOneActivity a = Robolectric.buildActivity(CourseDetailOneActivity.class, intent).setup().get();
		// The detail counts as built when the course is loaded, the enrol bar is visible and the
		// section list exists.
		waitFor(() -> a.mCourse != null && a.findViewById(R.id.tv).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.elv_list) != null);
		// the pages take their height from a layout pass posted 300 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	static String bar(Activity a) {
		return ((TextView) a.findViewById(R.id.tv)).getText().toString();
	}

	static void enrol(CourseDetailOneActivity a) {
		a.findViewById(R.id.tv).performClick();
		// Enrolment is finished once the bar's label changes to the drop text.
		waitFor(() -> "退选该课程".equals(bar(a)));
	}

	// ------------------------------------------------------------------ J11

	@Test
	public void aWithdrawnCourseStillListsItsSections() {
		// A course flagged as deleted must still list its chapters and sections.
		server.data().getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("deleted", 1); // course 101
		login();
		CourseDetailOneActivity a = openDetail(new Intent(RuntimeEnvironment.getApplication(), CourseDetailOneActivity.class)
				.putExtra("course_id", 101).putExtra("courseType", 1));
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("第一章 概述", "1.1 公文的种类")));
	}

	@Test
	public void enrolAndDropFollowTheServer() throws Exception {
		CourseDetailOneActivity a = openFromHome(101);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(
				"参加该课程", "公文写作基础", "(1)", "12人选课", "第一章 概述", "1.1 公文的种类", "2.1 标题与正文")));
		assertTrue(server.requests().containsAll(Arrays.asList(
				"/tm/device/check_submit.do", "/tm/device/course.do", "/tm/course/C101/imsmanifest.xml")));
		// The manifest of course 101 is stored as four entries in the local database.
		assertEquals(4, db().getScormList(101, -1).size());

		enrol(a);
		assertTrue(toast(), toast().contains("选课成功"));
		assertTrue(texts(a.getWindow().getDecorView()).contains("13人选课"));
		// The elective count is saved locally, going from 12 to 13 after the enrolment.
		assertEquals(13, db().findCourseById(101).getElective_count());
		assertEquals(1, db().getuserCourseTypeList(101).size());
		// The server's enrolment list for user 42 now contains course 101.
		assertTrue(ask("/tm/device/user_course!all.do?user_id=42").contains("\"course_id\":101"));

		a.findViewById(R.id.tv).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退选该课程", shadowOf(d).getMessage().toString());
		// Dropping needs the dialog's confirm button, and the bar returns to the enrol text.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "参加该课程".equals(bar(a)));
		assertTrue(texts(a.getWindow().getDecorView()).contains("12人选课"));
		assertEquals(0, db().getuserCourseTypeList(101).size());
		assertFalse(ask("/tm/device/user_course!all.do?user_id=42").contains("\"course_id\":101"));
	}

	@Test
	public void enrolAnswerThatIsNoJsonIsShownAsAFailure() {
		CourseDetailOneActivity a = openFromHome(101);
		// A non-JSON answer to the enrol request gives the network error toast and leaves the bar
		// unchanged.
		server.answer("course!elective.do", "busy");
		a.findViewById(R.id.tv).performClick();
		waitFor(() -> toast() != null && toast().contains("请检查网络连接！"));
		assertEquals("参加该课程", bar(a));
	}

	// ------------------------------------------------------------------ J12 + J31

	@Test
	public void sectionPlaysInTheChosenClarityAndCountsItsSeconds() throws Exception {
		CourseDetailOneActivity a = openFromHome(101);
		VideoClarityActivity clarity = start(VideoClarityActivity.class, null);
		// Picking the superb clarity decides the file name in the section URLs below, 1_H.mp4.
		clarity.findViewById(R.id.rl_superb).performClick();
		clarity.findViewById(R.id.iv_confirm).performClick();
		wifi();
		VideoView video = (VideoView) a.findViewById(R.id.mvideo);

		a.findViewById(R.id.iv_play).performClick(); // nothing played yet: nothing to resume
		a.findViewById(R.id.iv_zoom).performClick(); // nor to step from
		a.findViewById(R.id.tv_full_speech).performClick();
		a.findViewById(R.id.tv_full_before_speech).performClick();
		a.findViewById(R.id.iv_full_back).performClick();
		// None of these buttons sets a video before a section has been tapped.
		assertNull(shadowOf(video).getVideoURIString());

		enrol(a);
		tap(a, "1.1 公文的种类");
		assertEquals("http://elearning.example/tm/course/C101/res02/1_H.mp4", shadowOf(video).getVideoURIString());
		assertTrue(ask("/tm/course/C101/res02/1_H.mp4").startsWith("video"));
		int uc = a.mUser_CourseID;
		// Tapping a section counts one learning time under the key "courseId_resource", here
		// 101_res02.
		assertEquals(1, db().getLearn_times(uc, "101_res02"));

		long t0 = System.currentTimeMillis();
		tap(a, "2.1 标题与正文");
		assertEquals("http://elearning.example/tm/course/C101/res04/1_H.mp4", shadowOf(video).getVideoURIString());
		assertEquals(2, db().getLearn_times(uc, "101_res02"));
		// one timer after the switch: three counted seconds take two seconds (a timer left over would halve it)
		waitFor(() -> db().getSession_time(uc, "101_res04") >= 3);
		// Three counted seconds must take at least 1.5 s of real time, so a second timer would
		// show up here.
		assertTrue(System.currentTimeMillis() - t0 >= 1500);
		int s = db().getSession_time(uc, "101_res04");
		Thread.sleep(3000); // three seconds count three times, a late tick one more (six with the first timer left)
		assertTrue(db().getSession_time(uc, "101_res04") - s <= 5);
	}

	@Test
	public void playbackStepsIntoAndBackFromUnitsWithoutSections() {
		unitsAroundSections();
		CourseDetailOneActivity a = openFromHome(101);
		wifi();
		enrol(a);
		VideoView video = (VideoView) a.findViewById(R.id.mvideo);
		tap(a, "2.2 落款");
		// The completion listener is called by hand to simulate the end of a video.
		shadowOf(video).getOnCompletionListener().onCompletion(null); // unit 2 ends: unit 3 plays itself
		assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().contains("/C101/res06/"));
		a.findViewById(R.id.tv_full_before_speech).performClick(); // back from unit 3: unit 2's last section
		assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().contains("/C101/res05/"));
		tap(a, "2.1 标题与正文");
		a.findViewById(R.id.tv_full_before_speech).performClick(); // back from unit 2: unit 1 plays itself
		assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().contains("/C101/res01/"));
		shadowOf(video).getOnCompletionListener().onCompletion(null); // unit 1 ends: unit 2's first section
		assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().contains("/C101/res04/"));
	}

	// ------------------------------------------------------------------ J16

	@Test
	public void webCoursewareOpensItsPage() throws Exception {
		CourseDetailOneActivity a = openFromHome(105);
		enrol(a);
		tap(a, "网页课件");
		WebVideoActivity web = open(next(a, WebVideoActivity.class));
		WebView wv = (WebView) web.findViewById(R.id.mWebView);
		assertEquals("http://elearning.example/tm/course/C105/res01/index.html", shadowOf(wv).getLastLoadedUrl());
		assertTrue(ask("/tm/course/C105/res01/index.html").contains("网页课件示例"));
		// Opening web courseware also counts a learning time for its resource.
		assertEquals(1, db().getLearn_times(a.mUser_CourseID, "105_res01"));
	}

	// ------------------------------------------------------------------ J19

	PopupWindow rate(CourseDetailOneActivity a, int stars) {
		a.findViewById(R.id.id_evaluate_tv).performClick();
		((RatingBar) a.findViewById(R.id.rb_t)).setRating(stars);
		// The popup is read from the application shadow. If no new popup opened, this is the
		// previous one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void commentIsSentAndShown() throws Exception {
		CourseDetailOneActivity a = openFromHome(101);
		a.findViewById(R.id.id_evaluate_tv).performClick();
		waitFor(() -> texts(a.getWindow().getDecorView()).contains("讲得很清楚。"));
		enrol(a);
		PopupWindow p = rate(a, 4);
		((EditText) p.getContentView().findViewById(R.id.et_comment)).setText("很实用");
		p.getContentView().findViewById(R.id.iv_sub).performClick();
		waitFor(() -> toast() != null && toast().contains("提交评论"));
		assertTrue(toast(), toast().contains("提交评论成功！"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_mypj).getVisibility());
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.rb)).getRating(), 0f);
		assertTrue(ask("/tm/device/comment!list.do?course_id=101&comment_id=&user_id=44").contains("很实用"));
	}

	@Test
	public void commentNeedsEnrolmentAndText() {
		CourseDetailOneActivity a = openFromHome(101);
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Without enrolment no new popup opens, and the join-course toast is shown instead.
		assertEquals(before, rate(a, 3));
		assertTrue(toast(), toast().contains(a.getString(R.string.tv_jion_course)));

		enrol(a);
		PopupWindow p = rate(a, 3);
		// Submitting with stars but no text fails.
		p.getContentView().findViewById(R.id.iv_sub).performClick();
		waitFor(() -> toast() != null && toast().contains("提交评论"));
		assertTrue(toast(), toast().contains("提交评论失败！"));
	}

	/** Pulls for comments end whatever comes back; a failed pull for more adds no comment again. */
	@Test
	public void commentPullsEndAndFailedPagesAddNothing() throws Exception {
		// Eleven comments are built from the first one with ids 2 to 11, and the server holds none
		// while the screen opens.
		JsonArray comments = server.data().remove("comments").getAsJsonArray();
		for (int n = 2; n <= 11; n++) {
			JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
			c.addProperty("id", n);
			comments.add(c);
		}
		server.data().add("comments", new JsonArray());
		CourseDetailOneActivity a = openFromHome(101);
		a.findViewById(R.id.id_evaluate_tv).performClick();
		settle();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		ListAdapter shown = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		// the first load fails and no file is cached
		server.data().addProperty("comments", 0);
		new File(MyApplication.getUserJsonDir(), "comment.json").delete();
		pull(list);
		server.data().add("comments", comments);
		pull(list);
		// The first successful pull shows a page of 10, and the next pull adds the 11th.
		assertEquals(10, shown.getCount());
		pull(list);
		assertEquals(11, shown.getCount());
		server.data().addProperty("comments", 0);
		pull(list);
		// A failed pull for more leaves the 11 in place.
		assertEquals(11, shown.getCount());
	}

	/** Pulls the list as a finger does and waits until the pull has ended. */
	static void pull(PullToRefreshBase<?> v) throws Exception {
		// The refresh listener is a private field, read by reflection so it can be called as a
		// finger release would.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		// The view is put into the refreshing state first, so the test can wait for the code under
		// test to end it.
		v.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		waitFor(() -> !v.isRefreshing());
	}

	// ------------------------------------------------------------------ J20

	@Test
	public void noteNeedsEnrolmentThenIsKept() {
		CourseDetailOneActivity a = openFromHome(101);
		a.findViewById(R.id.id_notes_tv).performClick();
		// The notes page is built on demand, so its editor is polled for.
		waitFor(() -> a.findViewById(R.id.et_advise) != null);
		((EditText) a.findViewById(R.id.et_advise)).setText("abc");
		a.findViewById(R.id.tv_save).performClick();
		// Saving without enrolment only shows the join-course toast.
		assertTrue(toast(), toast().contains(a.getString(R.string.tv_jion_course)));

		enrol(a);
		a.findViewById(R.id.tv_save).performClick();
		waitFor(() -> toast().contains(a.getString(R.string.note_save_ok)));

		// A second detail opened with the same intent must show the saved note.
		Intent again = new Intent(a.getIntent());
		CourseDetailOneActivity b = openDetail(again);
		b.findViewById(R.id.id_notes_tv).performClick();
		waitFor(() -> b.findViewById(R.id.et_advise) != null
				&& "abc".equals(((EditText) b.findViewById(R.id.et_advise)).getText().toString()));
	}

	// ------------------------------------------------------------------ J21

	@Test
	public void classCourseOpensItsExam() throws Exception {
		login();
		// Every extra is a String, including the class id.
		Intent i = new Intent(); // as MyClassFragment opens a class
		i.putExtra("class_id", "301");
		i.putExtra("name", "第一期专题培训班");
		i.putExtra("projectType", "0");
		ClassDetailActivity cls = start(ClassDetailActivity.class, i);
		ListView list = (ListView) cls.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// Position 1 is the class's first course, course 104.
		list.performItemClick(null, 1, 0);
		CourseDetailOneActivity a = openDetail(next(cls, CourseDetailOneActivity.class));
		// A class course is already enrolled, so the bar offers to drop it and the exam button is
		// visible.
		assertEquals("退选该课程", bar(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_exam).getVisibility());

		a.findViewById(R.id.iv_exam).performClick();
		LocalWebActivity web = open(next(a, LocalWebActivity.class));
		String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// The exam URL points at a different host than the course files and carries the class,
		// course and user ids.
		assertEquals("http://training-portal.example/tm/device/course_exam!start.do?class_id=301&course_id=104&user_id=42", url);
		assertTrue(ask(url.substring(url.indexOf("/tm/"))).contains("课程考试"));
	}

	@Test
	public void lookupsOfCoursesNotStoredFindNothing() {
		login();
		// Both lookups return null when nothing matches.
		assertNull(db().findUserCourseById(104)); // no enrolment
		assertNull(db().getCourse(999));
	}
}
