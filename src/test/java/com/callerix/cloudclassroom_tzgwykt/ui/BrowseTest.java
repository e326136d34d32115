/*
 * Robolectric tests of the browsing screens against the test server: the home page, course lists,
 * the catalogue tab, subjects of a category, search, micro-courses and offline reading of cached
 * files. Each test logs in, opens a screen, waits until the expected request is in
 * server.requests() and the loading dialog is closed, then clicks views and checks the Intent of
 * the next started activity. The helpers at the end share one pattern. A request count is taken
 * before an action, and only requests after it count as the answer to that action. Pickers are
 * tapped with real touch events, and going offline only clears the active network.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.BaseFragment;
import com.callerix.cloudclassroom_tzgwykt.view.HorizontalListViewdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Home, course lists, catalogue, subjects of a category, search and micro-courses (issue 6). */
public class BrowseTest extends ServerTest {

	// ---------------------------------------------------------------- J5 home

	@Test
	public void homeShowsTheSeedAndEachCellOpensWhatTheCodeNames() {
		// home() returns after the recommend download is drawn and after the started-activity
		// queue is drained, so the next intents checked here come from the clicks below.
		MainActivity main = home();
		List<String> shown = texts(main.findViewById(R.id.ll_mian));
		// These labels come from the server's seed data: channel names, a course, its learner
		// count, category and subject names, and teacher names and titles.
		for (String s : new String[] { "最新课程", "热门课程", "精品课程", "公需课程", "公文写作基础", "20人在学", "综合素质", "公文写作",
				"专业能力", "领导科学", "名师风采", "张老师", "教授", "李老师", "王老师" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// banners: type 1 opens its course, type 2 its subject's course list
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.vp);
		// One dot per banner page, so the seed has three banners.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
		List<String> opened = new ArrayList<String>();
		// Every banner page is clicked, and the order of the pages is not assumed, hence
		// containsAll below.
		for (int n = 0; n < pager.getChildCount(); n++) {
			pager.getChildAt(n).findViewById(R.id.iv_hotinfo).performClick();
			Intent i = shadowOf(main).getNextStartedActivity();
			// Each started activity is encoded as "class course_id type subject_id name", with 0
			// or null for a missing extra. For example, a type 1 banner gives
			// ".ui.CourseDetailOneActivity 101 0 0 null".
			opened.add(i.getComponent().getShortClassName() + " " + i.getIntExtra("course_id", 0) + " " + i.getIntExtra("type", 0)
					+ " " + i.getIntExtra("subject_id", 0) + " " + i.getStringExtra("name"));
		}
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList(".ui.CourseDetailOneActivity 101 0 0 null",
				".ui.CourseListActivity 0 8 11 公文写作")));
		Intent i;
		// channel rows: a course, and "more" of the hot row, the best row and a plain row
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.ll_view);
		// Rows are indexed as in the comment above: 1 is the hot row, 2 the best row and 3 a plain
		// row. The first course of row 2 is course 102.
		click((AdapterView<?>) rows.getChildAt(2).findViewById(R.id.gv_course), 0);
		assertEquals(102, next(main, CourseDetailOneActivity.class).getIntExtra("course_id", 0));
		rows.getChildAt(1).findViewById(R.id.iv_more).performClick();
		assertEquals(6, next(main, CourseListActivity.class).getIntExtra("type", 0));
		rows.getChildAt(2).findViewById(R.id.iv_more).performClick();
		i = next(main, CourseListActivity.class);
		assertEquals(7, i.getIntExtra("type", 0));
		// The best-row list is chosen by type 7 alone and carries no subject id.
		assertFalse(i.hasExtra("subject_id"));
		rows.getChildAt(3).findViewById(R.id.iv_more).performClick();
		i = next(main, CourseListActivity.class);
		assertEquals("公需课程", i.getStringExtra("name"));
		assertEquals(4, i.getIntExtra("subject_id", 0));
		// categories: a subject, and "more" with the category id as a String
		ViewGroup cats = (ViewGroup) main.findViewById(R.id.ll_cate_view);
		click((AdapterView<?>) cats.getChildAt(1).findViewById(R.id.gv_cate_subject), 0);
		i = next(main, CourseListActivity.class);
		assertEquals(8, i.getIntExtra("type", 0));
		assertEquals(21, i.getIntExtra("subject_id", 0));
		cats.getChildAt(0).findViewById(R.id.iv_cate_more).performClick();
		i = next(main, RecommendSubjectActivity.class);
		// The category id travels as the String "1", not as an int, so getIntExtra would miss it.
		assertEquals("1", i.getStringExtra("category_id"));
		assertEquals("综合素质", i.getStringExtra("name"));
		// teachers: one per type, each padded with two empty cells
		AdapterView<?> teachers = (AdapterView<?>) main.findViewById(R.id.gview);
		// There are three teachers, each followed by two empty cells: 3 × 3 = 9. Cell 1 is padding
		// and cell 3 is the second teacher.
		assertEquals(9, teachers.getCount());
		click(teachers, 1);
		// A padding cell starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		click(teachers, 3);
		i = next(main, CourseListActivity.class);
		assertEquals(11, i.getIntExtra("type", 0));
		assertEquals(2, i.getIntExtra("teacher_id", 0));
		assertEquals("李老师", i.getStringExtra("name"));
		main.findViewById(R.id.iv_more1).performClick();
		next(main, TeacherMoreActivity.class);
	}

	// ---------------------------------------------------------------- J6 course lists

	@Test
	public void courseListsOpenedFromHomeShowTheirCoursesAndOpenTheDetail() {
		MainActivity main = home();
		((ViewGroup) main.findViewById(R.id.ll_view)).getChildAt(3).findViewById(R.id.iv_more).performClick();
		// list() waits until the channel course download has been requested after the click and
		// the dialog is closed.
		CourseListActivity channel = list(next(main, CourseListActivity.class), "/tm/device/channel!course.do");
		assertEquals("公需课程", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Arrays.asList("班级专题课"), names(channel));
		click((AdapterView<?>) channel.findViewById(R.id.delListView), 0);
		Intent i = next(channel, CourseDetailOneActivity.class);
		assertEquals(104, i.getIntExtra("course_id", 0));
		assertEquals("公需课程", i.getStringExtra("assign_name"));
		// A channel list opens the detail without courseType, unlike search, which passes 1.
		assertFalse(i.hasExtra("courseType"));

		// Teacher cell 0 is the first teacher. That teacher's list holds two courses.
		click((AdapterView<?>) main.findViewById(R.id.gview), 0);
		CourseListActivity teacher = list(next(main, CourseListActivity.class), "/tm/device/teacher!course.do");
		assertEquals(Arrays.asList("公文写作基础", "班级专题课"), names(teacher));
		((ViewGroup) main.findViewById(R.id.ll_view)).getChildAt(1).findViewById(R.id.iv_more).performClick();
		CourseListActivity hot = list(next(main, CourseListActivity.class), "/tm/device/channel!hot.do");
		assertEquals(Arrays.asList("领导力三分屏", "公文写作基础", "行政法规解读", "网页课件示例"), names(hot));
	}

	@Test
	public void newCoursesFollowThePeriodAndMonthPickers() {
		login();
		Intent in = new Intent();
		in.putExtra("type", 5);
		in.putExtra("name", "最新课程");
		// The default period keeps the seed courses aged 5, 10 and 20 days and drops those aged 45
		// and 200 days.
		CourseListActivity a = list(in, "/tm/device/channel!newCourse.do");
		// seed ages: 101 5 days, 104 10, 105 20, 102 45, 103 200
		assertEquals(Arrays.asList("公文写作基础", "班级专题课", "网页课件示例"), names(a));
		HorizontalListViewdate periods = (HorizontalListViewdate) a.findViewById(R.id.times_riqi);
		// Period index 4, "一年", takes in all five seed courses, including the one aged 200 days.
		tap(a, periods, 4, "一年");
		List<DownCourse> year = rows(a);
		assertEquals(5, year.size());

		// Only requests made after the click count, so the earlier newCourse request cannot
		// satisfy loaded().
		int before = server.requests().size();
		a.findViewById(R.id.btn_select).performClick();
		loaded(a, before, "/tm/device/channel!newCourse.do");
		Calendar now = Calendar.getInstance();
		// The month prefix is "yyyy-MM". For example, a Calendar MONTH of 0 gives "-01", because
		// Calendar months start at 0.
		String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		List<String> made = new ArrayList<String>();
		// The expected list is the year's rows whose create_time starts with the current month, in
		// the order shown.
		for (DownCourse c : year) {
			if (c.getCreate_time().startsWith(month)) {
				made.add(c.getCourse_name());
			}
		}
		assertEquals(made, names(a));
		// a year four years back shows its December: nothing was made then
		tap(a, (HorizontalListViewdate) a.findViewById(R.id.times_year), 4, String.valueOf(now.get(Calendar.YEAR) - 4));
		assertEquals(0, names(a).size());
	}

	@Test
	public void aMonthTapAfterReopeningTheMonthPickerAsksForThisYear() {
		login();
		// Course 0 is stamped with the current time, so this month's list is certain to contain
		// it.
		server.data().getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("create_time",
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		CourseListActivity a = list(new Intent().putExtra("type", 5), "/tm/device/channel!newCourse.do");
		View select = a.findViewById(R.id.btn_select);
		select.performClick(); // this month
		waitFor(() -> !a.dialog_loading.isShowing());
		// A year four back is picked, and the test expects a later month tap to ignore it.
		tap(a, (HorizontalListViewdate) a.findViewById(R.id.times_year), 4,
				String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 4));
		select.performClick(); // closed: 30 days
		waitFor(() -> !a.dialog_loading.isShowing());
		select.performClick(); // open again: this month
		waitFor(() -> !a.dialog_loading.isShowing());
		List<String> month = names(a);
		assertTrue(month.toString(), month.contains("公文写作基础"));
		// The month tap after reopening must ask for this year, not the year four back, so the
		// list matches the one loaded on reopening.
		tap(a, (HorizontalListViewdate) a.findViewById(R.id.times_month), 0, DateUtil.Arr_MonthDate()[0] + "月");
		assertEquals(month, names(a));
	}

	@Test
	public void listAnswersThatAreNotJsonLeaveTheListsStanding() {
		login();
		CourseListActivity a = list(new Intent().putExtra("type", 5), "/tm/device/channel!newCourse.do");
		List<String> shown = names(a);
		// The server is told to answer both list requests with HTML instead of JSON.
		server.answer("channel!newCourse.do", "<html>busy</html>");
		server.answer("channel!hot.do", "<html>busy</html>");
		tap(a, (HorizontalListViewdate) a.findViewById(R.id.times_riqi), 4, "一年");
		// A non-JSON answer leaves the rows already shown in place.
		assertEquals(shown, names(a));
		CourseListActivity hot = start(CourseListActivity.class, new Intent().putExtra("type", 6));
		waitFor(() -> !hot.dialog_loading.isShowing());
		// A hot list whose first answer is not JSON shows no rows.
		assertEquals(0, names(hot).size());
	}

	@Test
	public void subjectYearTabsKeepTheCoursesOfTheirYear() {
		login();
		Intent in = new Intent();
		// Type 12 with a subject id loads course!list.do and shows the year tabs.
		in.putExtra("type", 12);
		in.putExtra("subject_id", 21);
		CourseListActivity a = list(in, "/tm/device/course!list.do");
		List<DownCourse> all = rows(a);
		assertEquals(2, all.size());
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hsv_content);
		// Tab 0 shows all years. Tabs 1 to 5 are matched below by their "yyyy年" label.
		assertEquals(6, tabs.getChildCount());
		// The first four characters of create_time are the year, for example "2023" from
		// "2023-05-01 10:00:00".
		String year = all.get(0).getCreate_time().substring(0, 4);
		for (int t = 1; t < tabs.getChildCount(); t++) {
			View tab = tabs.getChildAt(t);
			if (texts(tab).contains(year + "年")) {
				tab.performClick();
			}
		}
		for (DownCourse c : all) {
			// Each course is shown exactly when its year matches the tapped tab.
			assertEquals(c.getCreate_time().startsWith(year), names(a).contains(c.getCourse_name()));
		}
		// The last tab's year has no seed course.
		tabs.getChildAt(5).performClick();
		assertEquals(0, names(a).size());
		// Tab 0 brings both courses back.
		tabs.getChildAt(0).performClick();
		assertEquals(2, names(a).size());
	}

	// ---------------------------------------------------------------- J8 catalogue

	@Test
	public void catalogueShowsTheFirstCategoryAndSwitchesOnATap() {
		MainActivity main = login();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// The wait covers both the subject download and the course rows being filled.
		waitFor(() -> server.requests().contains("/tm/device/subject.do") && courses(main).size() > 0);
		List<String> shown = texts(main.findViewById(R.id.gv_category));
		assertEquals(Arrays.asList("综合素质", "专业能力"), shown);
		assertEquals(Arrays.asList("公文写作基础", "行政法规解读", "班级专题课", "网页课件示例"), courses(main));
		int before = server.requests().size();
		// Tapping category 1 loads that category's courses, two in the seed.
		click((AdapterView<?>) main.findViewById(R.id.gv_category), 1);
		waitFor(() -> server.requests().size() > before && courses(main).size() == 2);
		assertEquals(Arrays.asList("领导力三分屏", "班级专题课"), courses(main));
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Position 1 is the first course, because position 0 of this list is the category header.
		click(list, 1);
		Intent i = next(main, CourseDetailOneActivity.class);
		assertEquals(103, i.getIntExtra("course_id", 0));
		main.findViewById(R.id.iv_search).performClick();
		next(main, SerachActivity.class);
	}

	/** Without categories (download failed with nothing or a file without status 1 cached, or none sent) the loading dialog closes and taps on the year tabs and the all/micro buttons do nothing. */
	@Test
	public void catalogueWithoutCategoriesClosesItsDialogAndTakesTaps() throws Exception {
		MainActivity main = login();
		server.data().addProperty("categories", 0); // category.do fails
		Dialog loading = catalogue(main);
		waitFor(() -> requestCount("/tm/device/category.do") == 1 && !loading.isShowing());
		// With no categories these taps must neither crash nor start anything. The test passes if
		// nothing throws.
		main.findViewById(R.id.tv_mic_class).performClick();
		((ViewGroup) main.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		// A cached category file without status 1 is written, so a failed download must not show
		// it.
		Files.write(new File(MyApplication.getUserJsonDir(), "category.json").toPath(), "{}".getBytes());
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(0);
		catalogue(main);
		waitFor(() -> requestCount("/tm/device/category.do") == 2 && !loading.isShowing());
		server.data().add("categories", new com.google.gson.JsonArray()); // a catalogue without any category
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(0);
		catalogue(main);
		waitFor(() -> requestCount("/tm/device/category.do") == 3 && !loading.isShowing());
	}

	/** A failed course list with nothing cached closes the dialog; one that does not fit the course rows shows none. */
	@Test
	public void catalogueCourseListsThatFailOrDoNotFitShowNone() {
		MainActivity main = login();
		// The subject array is kept so it can be restored after the failing download.
		com.google.gson.JsonElement subjects = server.data().get("subjects");
		server.data().addProperty("subjects", 0); // subject.do fails
		Dialog loading = catalogue(main);
		settle();
		assertFalse(loading.isShowing());
		server.data().add("subjects", subjects);
		// A non-numeric period on course 2 is the answer that does not fit the course rows. The
		// list then shows no course.
		server.data().getAsJsonArray("courses").get(2).getAsJsonObject().addProperty("period", "两学时");
		click((AdapterView<?>) main.findViewById(R.id.gv_category), 1);
		settle();
		assertFalse(loading.isShowing());
		assertEquals(0, courses(main).size());
	}

	/** A touch on the banner that ends in a cancel (the page scrolls instead) lets the banner switch on again. */
	@Test
	public void bannerSwitchesOnAfterACancelledTouch() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		// The shadow exposes the pager's touch listener, which is driven directly because the
		// pager itself may take the events.
		View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		touch.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(pager, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle(); // a switch sent before the touch
		int shown = pager.getCurrentItem();
		// The banner has switched on again only if the page changes after the queued switch has
		// run.
		waitFor(() -> pager.getCurrentItem() != shown);
	}

	// ---------------------------------------------------------------- J9 subjects of a category

	@Test
	public void subjectsOfAHomeCategoryOpenTheirCourseList() {
		MainActivity main = home();
		((ViewGroup) main.findViewById(R.id.ll_cate_view)).getChildAt(0).findViewById(R.id.iv_cate_more).performClick();
		RecommendSubjectActivity a = open(next(main, RecommendSubjectActivity.class));
		waitFor(() -> server.requests().contains("/tm/device/recommend!subject.do") && !a.dialog_loading.isShowing());
		// The subject list is cached under a file named with the category id, here 1.
		assertTrue(new File(MyApplication.getUserJsonDir(), "1_recommend_subject_more.json").exists());
		List<String> shown = texts(a.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("综合素质", "公文写作", "法律法规")));
		// A subject of another category is not listed.
		assertFalse(shown.contains("领导科学"));
		// Position 1 opens subject 12 with type 8.
		click((AdapterView<?>) a.findViewById(R.id.listView), 1);
		Intent i = next(a, CourseListActivity.class);
		assertEquals(8, i.getIntExtra("type", 0));
		assertEquals(12, i.getIntExtra("subject_id", 0));
	}

	// ---------------------------------------------------------------- J10 search

	@Test
	public void searchShowsTheHitsOpensTheDetailAndSkipsEmptyOrOfflineQueries() {
		login();
		SerachActivity a = start(SerachActivity.class, null);
		SearchView search = (SearchView) a.findViewById(R.id.search);
		ListView list = (ListView) a.findViewById(R.id.listView2);
		search.setQuery("公文", true);
		waitFor(() -> server.requests().contains("/tm/device/search.do") && !a.dialog_loading.isShowing());
		// The query box is cleared after a search is sent.
		assertEquals("", search.getQuery().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).contains("公文写作基础"));
		click(list, 0);
		Intent i = next(a, CourseDetailOneActivity.class);
		assertEquals(101, i.getIntExtra("course_id", 0));
		// A search hit opens the detail with courseType 1.
		assertEquals(1, i.getIntExtra("courseType", 0));

		search.setQuery("没有这门课", true);
		waitFor(() -> requestCount("/tm/device/search.do") == 2 && !a.dialog_loading.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		// An empty query sends nothing. Neither it nor the offline query below adds a search
		// request.
		search.setQuery("", true);
		offline();
		search.setQuery("公文", true);
		shadowOf(Looper.getMainLooper()).idle();
		// Still two: the empty query and the offline query reached no server.
		assertEquals(2, requestCount("/tm/device/search.do"));
		assertFalse(a.dialog_loading.isShowing());
	}

	// ---------------------------------------------------------------- J37 micro-courses

	@Test
	public void microCoursesListTheMicroSubjectsAndOpenTheirCourses() {
		login();
		Intent in = new Intent();
		// user_id is passed as a String.
		in.putExtra("user_id", "42");
		MicroActivity a = start(MicroActivity.class, in);
		waitFor(() -> server.requests().contains("/tm/device/subject!microcourse.do") && !a.dialog_loading.isShowing());
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("领导科学", ((Subject) list.getAdapter().getItem(0)).getName());
		assertTrue(texts(a.getWindow().getDecorView()).contains("微课"));
		click(list, 0);
		Intent i = next(a, CourseListActivity.class);
		assertEquals(8, i.getIntExtra("type", 0));
		assertEquals(21, i.getIntExtra("subject_id", 0));
	}

	// ---------------------------------------------------------------- no network

	@Test
	public void withoutNetworkEachScreenShowsItsCachedFile() {
		// The first pass runs online so each screen downloads and caches its file.
		MainActivity main = home();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> courses(main).size() == 4);
		Intent teacher = new Intent();
		teacher.putExtra("type", 11);
		teacher.putExtra("teacher_id", 3);
		list(teacher, "/tm/device/teacher!course.do");
		Intent channel4 = new Intent();
		channel4.putExtra("type", 7);
		channel4.putExtra("subject_id", 4);
		list(channel4, "/tm/device/channel!course.do");
		// A copy with subject 1 caches a second channel file, while channel4 keeps subject 4.
		// Later the subject 4 list must show its own cache.
		list(new Intent(channel4).putExtra("subject_id", 1), "/tm/device/channel!course.do");
		Intent subjects = new Intent();
		subjects.putExtra("category_id", "2");
		RecommendSubjectActivity rs = start(RecommendSubjectActivity.class, subjects);
		waitFor(() -> server.requests().contains("/tm/device/recommend!subject.do") && !rs.dialog_loading.isShowing());
		Intent micro = new Intent();
		micro.putExtra("user_id", "42");
		MicroActivity m = start(MicroActivity.class, micro);
		waitFor(() -> server.requests().contains("/tm/device/subject!microcourse.do") && !m.dialog_loading.isShowing());

		offline();
		int before = server.requests().size();
		// A fresh MainActivity is built while offline, so it must read the cached files.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toast(), toast().contains("网络不可用"));
		assertTrue(texts(again.findViewById(R.id.ll_mian)).containsAll(Arrays.asList("公需课程", "专业能力", "名师风采")));
		((TabHost) again.findViewById(R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, courses(again).size());
		assertTrue(again.findViewById(R.id.add_ll).getHeight() > 0); // the category header keeps its height
		CourseListActivity t = start(CourseListActivity.class, teacher);
		assertEquals(Arrays.asList("领导力三分屏"), names(t));
		assertEquals(Arrays.asList("班级专题课"), names(start(CourseListActivity.class, channel4)));
		assertTrue(texts(start(RecommendSubjectActivity.class, subjects).getWindow().getDecorView()).contains("领导科学"));
		assertTrue(texts(start(MicroActivity.class, micro).getWindow().getDecorView()).contains("领导科学"));
		teacher.putExtra("teacher_id", 1);
		// Teacher 1 was never downloaded, so there is no cache and the list is empty. The intent
		// is changed only after screen t was started.
		assertEquals(0, names(start(CourseListActivity.class, teacher)).size());
		// Requests made after going offline may not touch any /tm/device/ API path.
		for (String p : server.requests().subList(before, server.requests().size())) {
			assertFalse(p, p.startsWith("/tm/device/"));
		}
	}

	@Test
	public void teacherDirectoryWithABrokenCacheShowsTheError() throws Exception {
		login();
		// A JSON body cut off mid-array cannot be parsed, so the screen shows getdata_err.
		Files.write(new File(MyApplication.getUserJsonDir(), "teacher_more.json").toPath(), "{\"status\":1,\"teacher\":[".getBytes()); // a download cut short
		server.stop(); // the download fails: the cache is read
		TeacherMoreActivity t = start(TeacherMoreActivity.class, null);
		waitFor(() -> toast() != null && toast().contains(t.getString(R.string.getdata_err)));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in and waits until the home tab has drawn the recommend file. */
	private MainActivity home() {
		MainActivity main = login();
		waitFor(() -> server.requests().contains("/tm/device/recommend.do") && !main.dialog_loading.isShowing()
				&& ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() > 0);
		// Each started activity is popped until none is left, so later next() calls see only the
		// test's own clicks.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// forget the login's start of this screen
		}
		return main;
	}

	/** Starts a course list and waits for its download to be shown. */
	private CourseListActivity list(Intent in, String path) {
		int before = server.requests().size();
		// setClass targets CourseListActivity whatever the caller put in the intent.
		CourseListActivity a = open(in.setClass(RuntimeEnvironment.getApplication(), CourseListActivity.class));
		loaded(a, before, path);
		return a;
	}

	private void loaded(BaseActivity a, int before, String path) {
		// subList from before ignores older identical requests. The dialog check ensures the
		// answer has been drawn.
		waitFor(() -> server.requests().subList(before, server.requests().size()).contains(path) && !a.dialog_loading.isShowing());
	}

	private static void click(AdapterView<?> v, int position) {
		// No child view is passed. The position also serves as the item id.
		v.performItemClick(null, position, position);
	}

	/** Taps the item with the given label of a horizontal picker the way a finger does. */
	private static void tap(Activity a, HorizontalListViewdate h, int position, String label) {
		// setSelection brings the item into the laid-out children before searching for its label.
		h.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View child = null;
		// The last child with the label wins, and the assert fails if none has it.
		for (int i = 0; i < h.getChildCount(); i++) {
			if (texts(h.getChildAt(i)).contains(label)) {
				child = h.getChildAt(i);
			}
		}
		assertTrue(label + " not shown", child != null);
		// The touch lands at the centre of the child, in the picker's own coordinates.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		h.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		h.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// The clock is moved past the double-tap timeout, so a tap held back until it cannot be a
		// double tap has been handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
		// The cast assumes every screen tapped here is a BaseActivity with a loading dialog.
		waitFor(() -> !((BaseActivity) a).dialog_loading.isShowing());
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is cleared. No broadcast is sent, so only code that checks the
		// connection when it runs sees the change.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static List<DownCourse> rows(Activity a) {
		// rows() reads DownCourse items from the delListView adapter in display order.
		ListView l = (ListView) a.findViewById(R.id.delListView);
		List<DownCourse> out = new ArrayList<DownCourse>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.add((DownCourse) l.getAdapter().getItem(i));
		}
		return out;
	}

	private static List<String> names(Activity a) {
		List<String> out = new ArrayList<String>();
		for (DownCourse c : rows(a)) {
			out.add(c.getCourse_name());
		}
		return out;
	}

	/** Opens the catalogue tab; returns its loading dialog. */
	private static Dialog catalogue(MainActivity main) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The catalogue fragment is looked up by the tag in the fm_category string resource. Its
		// own loading dialog is returned.
		return ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fm_category))).dialog_loading;
	}

	/** The courses of the catalogue tab (its list has the category header first). */
	private static List<String> courses(Activity main) {
		ListView l = (ListView) main.findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		// The loop starts at 1 to skip the category header. The null checks let callers poll
		// before the list or its adapter exists, getting an empty list.
		for (int i = 1; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			out.add(((DownCourse) l.getAdapter().getItem(i)).getCourse_name());
		}
		return out;
	}
}
