/*
 * Checks studying from downloaded files: a three-screen course whose slides follow the audio, a
 * PDF reader, the download manager's video player stepping through sections and units, and the
 * sync of study time to the server. Sections are downloaded first through downloaded(); tapRow()
 * then opens the screen a row starts, prepared() fires the player's ready callback by hand because
 * Robolectric plays no media, and popup()/layout() lay popup content out at 600 by 1200 so its
 * list rows exist. Results are read from the views, the player's URI and position, the app's
 * database and the stub server's request log.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.PDFActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.SingleVideoActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/** J14 study a three-screen course, J15 read a PDF, J17 play a downloaded video, J18 sync study time. */
public class StudyTest extends CourseFilesTest {

	/** Downloads every section of a course from its directory and returns the detail screen. */
	CourseDetailOneActivity downloaded(int courseId, boolean enrol, String... scoIds) {
		CourseDetailOneActivity a = open(courseId, enrol);
		a.findViewById(R.id.tv_downAll).performClick();
		// Waits until every listed section reaches status 5; with no ids given allMatch holds at
		// once.
		waitFor(() -> Arrays.stream(scoIds).allMatch(id -> status(id) == 5));
		return a;
	}

	/** Taps the row that shows the text and builds the screen it starts. */
	static <T extends Activity> ActivityController<T> tapRow(Activity a, String text, Class<T> cls) {
		tap(a, text);
		// next() fails unless the tap started exactly this class, so a wrong screen is reported
		// rather than built.
		return Robolectric.buildActivity(cls, next(a, cls)).setup();
	}

	/** The player says it is ready (a host part under Robolectric). */
	static VideoView prepared(Activity a, int id) {
		VideoView v = a.findViewById(id);
		// The shadow VideoView never prepares media, so the stored listener is called directly to
		// start the screen's playback logic.
		shadowOf(v).getOnPreparedListener().onPrepared(null);
		idle();
		return v;
	}

	/** Opens a popup with its button and lays its content out (popups are not drawn here). */
	static View popup(Activity a, int button) {
		a.findViewById(button).performClick();
		idle();
		// Popups are not drawn under Robolectric, so their content is taken from the latest popup
		// and laid out here.
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return layout(v);
	}

	static View layout(View v) {
		// An exact 600 by 1200 layout makes the list views create their child rows, which
		// getChildAt() and texts() depend on.
		v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 600, 1200);
		return v;
	}

	@Test
	public void slidesFollowTheAudioOfADownloadedSection() {
		CourseDetailOneActivity a = downloaded(103, false, "103_res01");
		StudyCourseActivity s = tapRow(a, "第一讲 领导与沟通", StudyCourseActivity.class).get();
		VideoView audio = prepared(s, R.id.mvideo);
		// The player reads the section's downloaded file from the user's course folder, not a
		// server URL.
		assertTrue(shadowOf(audio).getVideoURIString().endsWith("/42/COURSE/C103/res01/1.mp3"));
		TextView page = s.findViewById(R.id.tv_pdf);
		// The slide deck has three pages and starts on the first.
		assertEquals("1/3", page.getText().toString());

		// 15000 ms lies in cue 2's range of (10 s, 20 s], so the page moves to 2/3.
		audio.seekTo(15000); // cue 2 covers (10 s, 20 s]
		waitFor(() -> "2/3".equals(page.getText().toString()));
		s.findViewById(R.id.rew).performClick(); // paging by hand seeks the audio to the slide's cue
		idle();
		// From page 2 the button goes to page 3, and the audio jumps to that slide's cue, 20000
		// ms.
		assertEquals("3/3", page.getText().toString());
		assertEquals(20000, audio.getCurrentPosition());

		View outline = popup(s, R.id.iv_list);
		ExpandableListView chapters = outline.findViewById(R.id.elv_list);
		// Collapsed, the outline shows only the course title and its start time.
		assertEquals("[领导力三分屏, 00:00]", texts(outline).toString());
		// Expanding the chapter shows its points; layout is redone so the new child rows exist.
		chapters.performItemClick(chapters.getChildAt(0), 0, 0); // a chapter opens and seeks to its start
		layout(outline);
		assertEquals("[领导力三分屏, 00:00, 要点一  00:10, 要点二  00:20]", texts(outline).toString());
		assertEquals(0, audio.getCurrentPosition());
		// Flat position 1 is 要点一 at 00:10, so the audio seeks to 10000 ms.
		chapters.performItemClick(chapters.getChildAt(1), 1, 0); // a point seeks to its time
		assertEquals(10000, audio.getCurrentPosition());

		// The menu lists the course's nav entries by title.
		assertEquals("[课件, 资料]", texts(popup(s, R.id.iv_menu)).toString());
	}

	@Test
	public void exitEntriesLeaveTheMenuWhereverTheyStand() throws Exception {
		CourseDetailOneActivity a = downloaded(103, false, "103_res01");
		File xml = new File(sectionDir("C103", "res01"), "course.xml");
		// Two exit entries are written, one first and one between the other entries, to check they
		// are dropped wherever they stand.
		Files.write(xml.toPath(), ("<course><nav title=\"退出\" action=\"exit\" src=\"exit\"/>"
				+ "<nav title=\"课件\" action=\"play\" src=\"slides.pdf\"/><nav title=\"退出\" action=\"exit\" src=\"exit\"/>"
				+ "<nav title=\"资料\" action=\"list\" src=\"docs\"><doc title=\"讲义\" src=\"handout.pdf\"/></nav></course>")
				.getBytes(StandardCharsets.UTF_8));
		StudyCourseActivity s = tapRow(a, "第一讲 领导与沟通", StudyCourseActivity.class).get();
		// The first playable entry still drives the slides, so the deck still opens at 1/3.
		assertEquals("1/3", ((TextView) s.findViewById(R.id.tv_pdf)).getText().toString());
		assertEquals("[课件, 资料]", texts(popup(s, R.id.iv_menu)).toString());
	}

	@Test
	public void aDownloadedPdfOpensWithItsPages() {
		// lisi elects the PDF course (the seed user has it as a required course, which offers no downloads)
		CourseDetailOneActivity a = open("lisi", "654321", 102, true);
		tap(a, "第一讲 法规总览"); // not yet downloaded: the tap downloads it
		waitFor(() -> status("102_res01") == 5);
		// Once downloaded, the same row opens the PDF reader instead of downloading again.
		PDFActivity p = tapRow(a, "第一讲 法规总览", PDFActivity.class).get();
		assertEquals("第一讲 法规总览", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1/4", ((TextView) p.findViewById(R.id.tv_pdf_page)).getText().toString());
		// The reader's list has one row per page, matching the "1/4" counter.
		assertEquals(4, ((android.widget.ListView) p.findViewById(R.id.lv_pdf)).getAdapter().getCount());
	}

	/** Taps a row of the download manager's completed list and opens the player it starts. */
	static SingleVideoActivity playCompleted(int row) {
		DownloadManagerActivity m = start(DownloadManagerActivity.class, null);
		m.findViewById(R.id.rbCompleted).performClick();
		idle();
		ExpandableListView list = m.findViewById(R.id.elv_list);
		// Row counts flat positions: 0 is the course, then its completed sections in order.
		list.performItemClick(list.getChildAt(row), row, 0);
		return open(next(m, SingleVideoActivity.class));
	}

	@Test
	public void theManagerPlaysADownloadedVideoFromItsFile() {
		downloaded(101, true, "101_res02", "101_res04");
		// Row 1 is the first completed section of course 101, res02, titled 1.1.
		SingleVideoActivity v = playCompleted(1);
		assertTrue(shadowOf((VideoView) v.findViewById(R.id.mvideo)).getVideoURIString().endsWith("/42/COURSE/C101/res02/1.mp4"));
		assertEquals("1.1 公文的种类", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void theDownloadedPlayerStepsIntoAUnitWithoutSections() {
		// Course 101 now has unit 1 (res01), unit 2 with 2.1 (res04) and 2.2 (res05), and unit 3
		// (res06).
		unitsAroundSections();
		downloaded(101, true, "101_res01", "101_res04", "101_res05", "101_res06");
		// Rows 1 to 3 are res01, res04 and res05, so row 3 opens 2.2, the last section of unit 2.
		SingleVideoActivity v = playCompleted(3);
		assertEquals("2.2 落款", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
		VideoView video = v.findViewById(R.id.mvideo);
		// Unit 3 has no sections, so the player goes on to the unit's own file, res06.
		shadowOf(video).getOnCompletionListener().onCompletion(null); // unit 2 ends: unit 3 plays itself
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/42/COURSE/C101/res06/1.mp4"));
	}

	@Test
	public void aQualityPickedOnTheNextSectionStreamsThatSection() {
		downloaded(101, true, "101_res02", "101_res04");
		// Status 4 marks 2.1 as paused, so it is no longer played from its file.
		db().updateDownloadCourseStatus("101_res04", 4); // 2.1 streams
		SingleVideoActivity v = playCompleted(1);
		VideoView video = v.findViewById(R.id.mvideo);
		shadowOf(video).getOnCompletionListener().onCompletion(null); // 1.1 ends: 2.1 plays
		// The quality choice applies to the section now playing, res04, not to the one the player
		// was opened on.
		v.findViewById(R.id.rb01).performClick();
		assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().endsWith("/C101/res04/1_L.mp4"));
	}

	@Test
	public void offlineASkippedSectionIsNotCountedAsStudied() {
		unitsAroundSections();
		downloaded(101, true, "101_res01", "101_res04", "101_res05", "101_res06");
		// 2.2 is paused, so it cannot play from its file and is left out of the completed rows.
		db().updateDownloadCourseStatus("101_res05", 4);
		// Rows 1 and 2 are res01 and res04, so row 2 opens 2.1.
		SingleVideoActivity v = playCompleted(2);
		assertEquals("2.1 标题与正文", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
		// The learn count of the skipped section before playback moves past it.
		int uc = v.getIntent().getIntExtra("user_course_id", -1), times = db().getLearn_times(uc, "101_res05");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both networks puts the device offline, so 2.2 can be neither played from its
		// file nor streamed.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		VideoView video = v.findViewById(R.id.mvideo);
		shadowOf(video).getOnCompletionListener().onCompletion(null); // 2.2 is not here: unit 3 plays
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/C101/res06/1.mp4"));
		// The skipped section's learn count is unchanged.
		assertEquals(times, db().getLearn_times(uc, "101_res05"));
	}

	@Test
	public void slidesFollowADragBackAfterAnOutlineJumpAndLeavingStopsTheSync() throws Exception {
		CourseDetailOneActivity a = downloaded(103, false, "103_res01");
		ActivityController<StudyCourseActivity> c = tapRow(a, "第一讲 领导与沟通", StudyCourseActivity.class);
		StudyCourseActivity s = c.get();
		prepared(s, R.id.mvideo);
		View outline = popup(s, R.id.iv_list);
		ExpandableListView chapters = outline.findViewById(R.id.elv_list);
		chapters.performItemClick(chapters.getChildAt(0), 0, 0);
		layout(outline);
		// With the chapter expanded, flat position 2 is 要点二 at 00:20, putting the slides on page
		// 3.
		chapters.performItemClick(chapters.getChildAt(2), 2, 0); // 要点二 00:20
		SeekBar bar = s.findViewById(R.id.mediacontroller_progress);
		// A drag back by the user into cue 2 must bring the page back to 2/3 after the outline
		// jump.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 15, true); // back into cue 2
		waitFor(() -> "2/3".equals(((TextView) s.findViewById(R.id.tv_pdf)).getText().toString()));
		// Destroying the study screen must shut its sync executor down; the private field is read
		// by reflection.
		c.pause().stop().destroy();
		java.lang.reflect.Field sync = StudyCourseActivity.class.getDeclaredField("executor");
		sync.setAccessible(true);
		assertTrue(((ExecutorService) sync.get(s)).isShutdown());
	}

	@Test
	public void aSyncRaisesTheCourseProgress() throws Exception {
		downloaded(103, false, "103_res01");
		ActivityController<StudyCourseActivity> c = tapRow(detail.get(), "第一讲 领导与沟通", StudyCourseActivity.class);
		VideoView audio = prepared(c.get(), R.id.mvideo);
		// Playback has to record at least 2 of session time before the stop is checked.
		waitFor(() -> db().getSession_time(501, "103_res01") >= 2);
		audio.seekTo(30000);
		c.pause().stop().destroy();
		// Seeking to 30000 ms and leaving stores a lesson location of 30.
		assertEquals(30, db().getLesson_location(501, "103_res01"));
		// a stored last-learn time travels as it is
		db().updateScormJL(30, "2026-01-02 03:04:05", "103_res01", 501);
		// getSyncJson copies the stored last-learn time unchanged into the JSON it builds.
		assertTrue(NetWorkUtil.getSyncJson(db(), "now", "u-42", "42").contains("\"last_learn_time\":\"2026-01-02 03:04:05\""));

		// Destroying the detail screen sends the sync, which must raise the course's progress
		// above 0.25.
		detail.pause().stop().destroy(); // leaving the course syncs
		waitFor(() -> db().findUserCourseById(103, 501).getProgress() > 0.25);
		// A finished sync resets the stored session time to 0.
		assertEquals(0, db().getSession_time(501, "103_res01"));
		assertTrue(server.requests().containsAll(Arrays.asList("/tm/device/datetime.do", "/tm/device/study_sync.do")));
		String all = ask("/tm/device/user_course!all.do?user_id=42");
		double progress = com.google.gson.JsonParser.parseString(all).getAsJsonObject().getAsJsonArray("user_course").asList()
				.stream().filter(u -> u.getAsJsonObject().get("user_course_id").getAsInt() == 501).findFirst().get()
				.getAsJsonObject().get("progress").getAsDouble();
		// The progress the server stored for user course 501 must equal the local value within
		// 0.001.
		assertEquals(db().findUserCourseById(103, 501).getProgress(), progress, 0.001);
	}

	/** Syncs as the screens do, off the main thread; returns what syncStudyRecord answers. */
	static String sync() throws Exception {
		// The sync blocks on HTTP, so it runs on its own thread while waitFor keeps idling the
		// main looper.
		java.util.concurrent.FutureTask<String> f = new java.util.concurrent.FutureTask<String>(
				() -> NetWorkUtil.getInstance(RuntimeEnvironment.getApplication()).syncStudyRecord(db(), "u-42", "42"));
		Thread t = new Thread(f);
		// A daemon thread cannot keep the JVM alive if its request never ends.
		t.setDaemon(true);
		t.start();
		waitFor(f::isDone);
		// get() rethrows any failure of the sync wrapped in an ExecutionException.
		return f.get();
	}

	@Test
	public void aSyncAnswersWithTheServersReplyAndSurvivesAnUnreadableOne() throws Exception {
		login();
		// A section without a stored courseware row still gets a learn count, starting at 1.
		db().updateSingleLearnTimes("103_res09", 501); // a section without a stored courseware row
		assertEquals(1, db().getLearn_times(501, "103_res09"));
		// The server's decrypted reply is passed back, here carrying status 1.
		assertTrue(sync().contains("\"status\":1"));
		// an answer that is not encrypted (here a plain time) is a failed sync
		server.answer("study_sync.do", "2026-12-13 10:00:00");
		// An answer that cannot be decrypted makes the sync answer "0" instead of throwing.
		assertEquals("0", sync());
	}
}
