package com.callerix.cloudclassroom_tzgwykt.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Course-file helpers: Wi-Fi, a logged-in user on a course's detail screen, download states. */
public abstract class CourseFilesTest extends ServerTest {

	@Before
	public void storage() {
		// the shadow file system reports no blocks; the storage bars divide by the total
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
	}

	/**
	 * The section's download status as the app's database keeps it.
	 */
	static int status(String scoId) {
		return db().check_Download_Status(scoId);
	}

	/**
	 * Kept so that tests can drive the detail screen's lifecycle, for example destroying it.
	 */
	protected ActivityController<CourseDetailOneActivity> detail;

	/** Logs in on Wi-Fi and opens a course's detail as the catalogue does; enrols when asked. */
	CourseDetailOneActivity open(int courseId, boolean enrol) {
		return open("test", "123456", courseId, enrol);
	}

	CourseDetailOneActivity open(String name, String password, int courseId, boolean enrol) {
		// Wi-Fi is set before the login, so the app sees it from its first request.
		wifi();
		login(name, password);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CourseDetailOneActivity.class);
		i.putExtra("course_id", courseId);
		i.putExtra("courseType", 1);
		detail = Robolectric.buildActivity(CourseDetailOneActivity.class, i).setup();
		CourseDetailOneActivity a = detail.get();
		// Waits for the course's layout to be bound first; the download area turns visible only
		// later, and after enrolling.
		waitFor(() -> a.findViewById(R.id.rl_downLoadCourse) != null);
		if (enrol) {
			a.findViewById(R.id.tv).performClick();
			// Enrolling is done once the button offers to withdraw.
			waitFor(() -> "退选该课程".equals(((TextView) a.findViewById(R.id.tv)).getText().toString()));
		}
		waitFor(() -> a.findViewById(R.id.rl_downLoadCourse).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the download icon of a section (its row as last bound). */
	static void tapIcon(String scoId) {
		// The map holds the icon of the row as last bound. An id that was never bound gives null
		// and throws.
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
		// The message must match exactly before the positive button is pressed.
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

}
