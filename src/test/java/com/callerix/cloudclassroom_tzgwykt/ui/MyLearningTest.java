/*
 * Drives the learning screens against the test server's data: the main screen's classes, exams and
 * record tabs, the learning centre's course lists, and the class sign-up adapter. The helpers at
 * the end do the shared work. hostLearnCenter logs in and hosts LearnCenterFragment in a bare
 * activity. open() clicks a centre row, builds the CourseListActivity it started, and waits for
 * its loading dialog to close. row, names, apply and image build rows through getView with no view
 * to reuse, so they always reflect the adapter's current data. Some tests change server state with
 * post() and then read it back through the lists.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.adapter.MyManagerClassFragmentAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Class;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.LearnCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My classes, my learning lists, the study record, the exams tab and class sign-up. */
public class MyLearningTest extends ServerTest {

	// ------------------------------------------------------------------ jobs

	@Test
	public void classesTabOpensAClassCourseAndRefusesAnEndedClass() {
		MainActivity main = login();
		// Tab index 2 is the learning-centre tab, found by the fm_learn_center title it is tagged
		// with.
		ListView classes = (ListView) tab(main, 2, R.string.fm_learn_center).findViewById(R.id.list);
		// The four rows are two section headers and two classes: header, class 301, header, class
		// 302.
		waitFor(() -> classes.getCount() == 4);
		// row() collects every text in a row, so a header row yields a single-element list.
		assertEquals("[必修项目]", row(classes, 0).toString());
		assertTrue(row(classes, 1).contains("第一期专题培训班"));
		assertEquals("[选修项目]", row(classes, 2).toString());

		// Clicking a class queues a ClassDetailActivity intent; getNextStartedActivity takes it
		// off the shadow's queue.
		click(classes, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("301", open.getStringExtra("class_id"));
		assertEquals("0", open.getStringExtra("projectType"));
		// The activity is built from the captured intent so it receives the class_id and
		// projectType extras.
		ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, open).setup().get();
		ListView courses = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> courses.getCount() == 2); // the hidden class grid and course 104
		assertTrue(server.requests().contains("/tm/device/study_project!showRequired.do"));
		List<String> course = row(courses, 1);
		// Progress is shown as a percentage with two decimals; 0.00% means nothing has been
		// studied yet.
		assertTrue(course.toString(), course.contains("班级专题课") && course.contains("0.00%"));

		click(courses, 1);
		Intent study = shadowOf(detail).getNextStartedActivity();
		assertEquals(CourseDetailOneActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(104, study.getIntExtra("course_id", 0));
		assertEquals("301", study.getStringExtra("class_id"));
		assertEquals(2, study.getIntExtra("courseType", 0));
		// The user_course_id is assigned by the server, so only its presence is checked.
		assertTrue(study.getIntExtra("user_course_id", 0) > 0);

		click(classes, 3); // class 302 has ended
		assertEquals("[该班已结束，不能进行学习]", toast());
	}

	@Test
	public void learningListsShowEachEnrolmentAndDropAnElective() throws Exception {
		FragmentActivity host = hostLearnCenter();

		ListView unstudied = list(open(host, R.id.rl_unstudiedbixiu));
		// The title is read from the CourseListActivity that owns the list.
		assertEquals("年度必修", text((Activity) unstudied.getContext(), R.id.tv_title));
		assertEquals(1, unstudied.getCount());
		assertTrue(row(unstudied, 0).contains("公文写作基础")); // 101; 102 of the same batch is done

		// Nothing has been elected yet; electingAndCompletingMoveCoursesBetweenLists shows course
		// 101 arriving in this list after an election.
		assertEquals(0, list(open(host, R.id.rl_bixiu)).getCount());
		assertEquals("[行政法规解读]", names(list(open(host, R.id.rl_yiwancheng))).toString()); // this year's

		CourseListActivity electives = open(host, R.id.rl_xuanxiu);
		ListView elective = list(electives);
		assertEquals(1, elective.getCount());
		assertTrue(row(elective, 0).contains("领导力三分屏") && row(elective, 0).contains("25.00%"));
		// The row is freshly inflated, but its delete button acts on the adapter's data and opens
		// a confirmation sheet.
		elective.getAdapter().getView(0, null, elective).findViewById(R.id.delete_action).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// R.id.content inside the sheet is the entry that confirms the drop.
		sheet.findViewById(R.id.content).performClick();
		waitFor(() -> toast() != null && toast().contains("退选成功"));
		assertEquals("[退选成功]", toast());
		assertEquals(0, elective.getCount());
		// The user's course list is re-read from the server, to check that the drop was stored
		// there and not only removed from the screen.
		assertFalse(post("/tm/device/user_course.do", "user_id=42").contains("\"course_id\":103"));
	}

	@Test
	public void theBatchPickerMarksOnlyTheShownBatch() {
		// Adds a second batch, assign 8 with course 105 for user 42, before login so the picker
		// has two rows.
		server.data().getAsJsonArray("assigns").add(com.google.gson.JsonParser.parseString(
				"{\"assign_id\": 8, \"assign_name\": \"专题必修\", \"_courses\": [105], \"_users\": [42]}"));
		CourseListActivity unstudied = open(hostLearnCenter(), R.id.rl_unstudiedbixiu); // titled 年度必修
		// The batch label opens a popup window, which is fetched through the application shadow.
		unstudied.findViewById(R.id.tv_pici).performClick();
		ListView batches = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.assign_list);
		View row = batches.getAdapter().getView(0, null, batches);
		TextView name = row.findViewById(R.id.tv_assign_name);
		// Row 0 is the batch currently shown, so its name is coloured blue1.
		assertEquals(unstudied.getResources().getColor(R.color.blue1), name.getCurrentTextColor());
		// Row 1 is given row 0's view to reuse. The adapter must reset the colour, or the blue
		// would carry over to a batch that is not shown.
		batches.getAdapter().getView(1, row, batches); // the row scrolled out and reused
		assertEquals("专题必修", name.getText().toString());
		// 0xff333333 is the opaque dark grey used for batches that are not shown.
		assertEquals(0xff333333, name.getCurrentTextColor());
	}

	@Test
	public void studyRecordShowsThisYearsPlanAndCompletion() {
		MainActivity main = login();
		// Tab index 4 is tagged fm_test; its archive button starts StudyFilesActivity.
		tab(main, 4, R.string.fm_test).findViewById(R.id.btn_show_archive).performClick();
		StudyFilesActivity files = open(next(main, StudyFilesActivity.class));
		waitFor(() -> !files.dialog_loading.isShowing()); // the layout already reads "0 ... 未达标"
		// plan / completed: required 4 / 1 (course 102), PSA 1 / 0, elective 2 / 0
		assertEquals("4.0 1.0 1.0 0.0 2.0 0.0 未达标", text(files, R.id.tv_ndjh1) + " " + text(files, R.id.tv_wcqk1) + " "
				+ text(files, R.id.tv_ndjh2) + " " + text(files, R.id.tv_wcqk2) + " " + text(files, R.id.tv_ndjh3) + " "
				+ text(files, R.id.tv_wcqk3) + " " + text(files, R.id.tv_sfdb));
		// The figures come from the user_record request, not from the layout's defaults.
		assertTrue(server.requests().contains("/tm/device/user_record.do"));
	}

	@Test
	public void examsTabLoadsTheUsersExamList() {
		MainActivity main = login();
		WebView web = (WebView) tab(main, 3, R.string.fm_class).findViewById(R.id.mWebView);
		// The exam list URL carries the logged-in user's id, 42.
		assertEquals("http://training-portal.example/tm/device/exam_user!getExamList.do?user_id=42",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void classSignUpAndExamCentre() {
		login();
		// A plain activity is enough, because the adapter only needs a context and a ListView.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// This list is loaded before the sign-up, so its row for class 303 still shows the enrol
		// button.
		ListView earlier = classes(host, new ListView(host), 3);
		ListView lv = classes(host, new ListView(host), 3);
		View apply = apply(lv, 2); // class 303 is open for sign-up
		assertEquals(View.VISIBLE, apply.getVisibility());
		// image() compares the resource id the button's background was inflated from.
		assertEquals(R.drawable.btn_enroll, image(apply));
		apply.performClick();
		// Each apply() call inflates a new row, so the wait sees the adapter's reloaded data.
		waitFor(() -> image(apply(lv, 2)) == R.drawable.btn_pending); // reloaded from clazz.do

		// a list loaded before the sign-up still offers it: the server refuses a second one
		apply(earlier, 2).performClick();
		waitFor(() -> toast() != null && toast().contains("报名失败!"));
		assertEquals("报名失败!", toast());

		// The same ListView is reloaded in mode 1, where btn_apply becomes an exam entry instead
		// of a sign-up button.
		classes(host, lv, 1);
		assertEquals(View.GONE, apply(lv, 1).getVisibility()); // 302 has no exam
		// Row 0 is class 301, whose exam centre opens in LocalWebActivity.
		apply(lv, 0).performClick();
		LocalWebActivity centre = open(next(host, LocalWebActivity.class));
		// The exam URL carries both class_id and user_id.
		assertEquals("http://training-portal.example/tm/device/exam_user!classExam.do?class_id=301&user_id=42",
				shadowOf((WebView) centre.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void electingAndCompletingMoveCoursesBetweenLists() throws Exception {
		// hostLearnCenter logs in before the posts, so the lists opened afterwards are loaded
		// after the changes.
		FragmentActivity host = hostLearnCenter();
		// what the course detail sends: 101 from the required batch 7, 105 as an elective
		post("/tm/device/course!elective.do", "user_id=42&course_id=101&assign_id=7");
		post("/tm/device/course!elective.do", "user_id=42&course_id=105");
		// study time completing 103 (15 s studied of its 60)
		post("/tm/device/study_sync.do", "data={\"study_sync\":{\"course\":[{\"course_id\":103,\"user_course_id\":501,"
				+ "\"scorm_data\":[{\"session_time\":45}]}]}}");

		// Course 101, elected from batch 7, leaves the unstudied list and appears in rl_bixiu.
		assertEquals(0, list(open(host, R.id.rl_unstudiedbixiu)).getCount());
		assertEquals("[公文写作基础]", names(list(open(host, R.id.rl_bixiu))).toString());
		assertEquals("[网页课件示例]", names(list(open(host, R.id.rl_xuanxiu))).toString());
		// Course 103 had 15 s of 60 (25.00%). With 45 s more it reaches 60 of 60, so it joins the
		// completed list.
		assertEquals("[行政法规解读, 领导力三分屏]", names(list(open(host, R.id.rl_yiwancheng))).toString());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in, then hosts the learning centre (a menu no screen shows) in a plain activity. */
	private FragmentActivity hostLearnCenter() {
		login();
		// The fragment is placed into android.R.id.content of a bare FragmentActivity, with no
		// layout of its own.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LearnCenterFragment()).commit();
		// commit() runs later, so the test waits until the fragment's view, with rl_bixiu, has
		// been inflated.
		waitFor(() -> host.findViewById(R.id.rl_bixiu) != null);
		return host;
	}

	/** Clicks a learning-centre row and waits until the course list it opens has loaded. */
	private CourseListActivity open(FragmentActivity host, int rowId) {
		host.findViewById(rowId).performClick();
		// next() finds the started intent for the class, and the inherited open(Intent) builds the
		// activity from it.
		CourseListActivity screen = open(next(host, CourseListActivity.class));
		// The loading dialog closes once the list holds the server's data.
		waitFor(() -> !screen.dialog_loading.isShowing());
		return screen;
	}

	/** Shows the class list (clazz.do) through the sign-up adapter in the given mode. */
	private static ListView classes(Activity host, ListView lv, int key) {
		// The adapter starts empty, and key selects its mode (3 for sign-up, 1 for exams in the
		// tests above).
		MyManagerClassFragmentAdapter adapter = new MyManagerClassFragmentAdapter(host, new ArrayList<User_Class>(), key);
		lv.setAdapter(adapter);
		adapter.DownloadAllStudyClass();
		// The method returns only after the three classes from clazz.do have arrived.
		waitFor(() -> adapter.getCount() == 3);
		return lv;
	}

	private static ListView list(Activity a) {
		// Every course-list screen uses the same delListView id.
		return (ListView) a.findViewById(R.id.delListView);
	}

	/** Switches the main screen to a tab (tagged with its title) and returns the tab's view. */
	private View tab(MainActivity main, int index, int tag) {
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
		// Switching tabs creates the fragment asynchronously, so the wait needs both the fragment
		// and its view.
		waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(tag));
			return f != null && f.getView() != null;
		});
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(tag)).getView();
	}

	private static List<String> row(ListView list, int position) {
		// With no view to reuse, getView inflates a new row; the inherited texts() gathers its
		// strings.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.course_name)).getText().toString());
		}
		return out;
	}

	private static void click(ListView list, int position) {
		// The position is passed as both position and id to the item click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static View apply(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.btn_apply);
	}

	private static int image(View v) {
		// The shadow reports which drawable resource the background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
