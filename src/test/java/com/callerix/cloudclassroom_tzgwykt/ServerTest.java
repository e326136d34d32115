package com.callerix.cloudclassroom_tzgwykt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseService;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadService;
import com.callerix.cloudclassroom_tzgwykt.tools.AppManager;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.LoginActivity;
import com.lidroid.xutils.DbUtils;
import com.callerix.cloudclassroom_tzgwykt.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server for each test and points the JVM's HTTP proxy at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// the app keeps singletons in static fields; Robolectric reuses loaded classes between tests
		forget(MyDbHelper.class, "instance");
		forget(NetWorkUtil.class, "instance");
		forget(NetWorkUtil.class, "httpUtils");
		forget(DownloadCourseService.class, "downloadManager");
		forget(DownloadService.class, "downloadManager");
		forget(BitmapHelp.class, "bitmapUtils");
		forget(AppManager.class, "instance");
		forget(AppManager.class, "activityStack");
		((Map<?, ?>) field(DbUtils.class, "INSTANCES").get(null)).clear();
		MyApplication.MUserLogin = null;
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void forget(Class<?> c, String name) throws Exception {
		field(c, name).set(null, null);
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/** Runs the main looper until the condition holds (callbacks arrive from the HTTP threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast (the app shows its own toast layout). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			return texts(t.getView()).toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible text views under a view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		return c.get();
	}

	/** Logs in through the login screen; returns the login screen after its click. */
	public LoginActivity typeLogin(String name, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_name)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.enter).performClick();
		return login;
	}

	/** Logs the seed user in and returns the main screen that the login opens. */
	public MainActivity login() {
		int toasts = ShadowToast.shownToastCount();
		LoginActivity login = typeLogin("test", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("login did not open the main screen: " + toast());
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}
}
