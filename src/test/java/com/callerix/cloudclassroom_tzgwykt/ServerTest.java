package com.callerix.cloudclassroom_tzgwykt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server for each test and points the JVM's HTTP proxy at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/**
	 * A fresh server for every test, started in startServer and stopped in stopServer.
	 */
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
		// The logged-in user is static as well; left set, it would carry one test's login into the
		// next.
		MyApplication.MUserLogin = null;
		// with every thread started, a request is always queued or running until answered (see settle())
		executor().prestartAllCoreThreads();
		// Port 0 lets the system pick any free port, so tests never clash; everything below reads
		// the bound port back from server.port().
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/**
	 * Looks only at fields declared on the class itself, not inherited ones. A renamed field
	 * throws NoSuchFieldException and fails the setup.
	 */
	private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Static fields only, since the target is null. The field must hold a reference type, because
	 * null cannot be set into a primitive.
	 */
	private static void forget(Class<?> c, String name) throws Exception {
		field(c, name).set(null, null);
	}

	@After
	public void stopServer() {
		// requests still queued fail at once against the stopped server; without the proxy they
		// would wait on name lookups of the app's hosts and hold up the next test's requests
		server.release();
		server.stop();
		try {
			// Settling runs after the stop, so queued requests fail fast instead of reaching a
			// later test. Its failure is only printed so that the proxy properties below are still
			// cleared.
			settle();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Course 101 with units without sections around one with two: 第一章; 第二章 with 2.1 and 2.2; 第三章. */
	public void unitsAroundSections() {
		// Changes the first course of this test's server data only, because the server is rebuilt
		// for every test. The sections with children have no download of their own here.
		server.data().getAsJsonArray("courses").get(0).getAsJsonObject().add("_sections", com.google.gson.JsonParser.parseString(
				"[{\"title\":\"第一章 概述\",\"seg\":\"res01\"},{\"title\":\"第二章 格式\",\"seg\":\"res03\",\"children\":"
				+ "[{\"title\":\"2.1 标题与正文\",\"seg\":\"res04\"},{\"title\":\"2.2 落款\",\"seg\":\"res05\"}]},"
				+ "{\"title\":\"第三章 附录\",\"seg\":\"res06\"}]"));
	}

	/** Runs the main looper until the condition holds (callbacks arrive from the HTTP threads). */
	public static void waitFor(BooleanSupplier done) {
		// A 15 s overall deadline. Each round runs what the HTTP threads posted to the main
		// looper, then sleeps 20 ms to let them post more.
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
		// One more pass, so that callbacks posted together with the change the condition saw have
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast (the app shows its own toast layout). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// With a custom layout the answer is the list form of its texts, for example "[a, b]", not
		// a bare string.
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
		// A hidden or gone view is skipped together with all its children. Empty text views are
		// left out.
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

	/**
	 * The extras are copied into an explicit intent for the class. setup() takes the activity
	 * through create, start and resume.
	 */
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
		// Only clicks. The login request runs on the HTTP threads, so the caller has to wait for
		// its outcome.
		login.findViewById(R.id.enter).performClick();
		return login;
	}

	/** Logs the seed user in and returns the main screen that the login opens. */
	public MainActivity login() {
		return login("test", "123456");
	}

	/** Logs a seed user in through the login screen and returns the main screen that the login opens,
	 * once the main screen's first requests (the user's courses, notices) have been answered and saved. */
	public MainActivity login(String name, String password) {
		// The count is taken first, so that a toast left over from earlier cannot end the wait.
		// Only a new toast, such as a refusal, counts.
		int toasts = ShadowToast.shownToastCount();
		LoginActivity login = typeLogin(name, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		// Unlike the peek inside the wait, this takes the intent off the queue.
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("login did not open the main screen: " + toast());
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Waits for the main screen's first requests before returning it.
		settle();
		return main;
	}

	/** The next activity the screen started, which must be of the given class. */
	public static Intent next(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("nothing started");
		}
		// Compares class names, so the intent must name a component; an implicit intent throws
		// here.
		if (!cls.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getName() + " but started " + i.getComponent().getClassName());
		}
		return i;
	}

	/** Builds and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The class is taken from the intent's component, so the intent must be explicit.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the nearest clickable ancestor of the visible text. */
	public static void tap(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError(text + " not shown");
		}
		// Precondition: some ancestor has a click listener. Otherwise the climb leaves the views
		// and the cast fails.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible text view that shows exactly the text. */
	public static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Exact, whole-text match. The search is depth first and the first visible hit wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The app's database of the logged-in user. */
	public static MyDbHelper db() {
		return MyDbHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The device is on Wi-Fi. */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The same connected Wi-Fi info is both the Wi-Fi entry and the active network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setActiveNetworkInfo(w);
	}

	/** Waits until the app's HTTP requests have been answered and their callbacks run. */
	public static void settle() {
		ThreadPoolExecutor ex = executor();
		// Waits until no request is running or queued. waitFor's idling meanwhile runs the
		// callbacks those requests posted to the main looper.
		waitFor(() -> ex.getActiveCount() == 0 && ex.getQueue().isEmpty());
	}

	private static ThreadPoolExecutor executor() {
		try {
			// HttpUtils' static executor, which every HttpUtils instance shares.
			return (ThreadPoolExecutor) field(com.lidroid.xutils.HttpUtils.class, "EXECUTOR").get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The update offer ("更新" dialog), if one is showing. */
	public static AlertDialog updateOffer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing whose title is exactly "更新".
			if (d instanceof AlertDialog && d.isShowing() && "更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** How often the app (or a test) asked the server for the path. */
	public int requestCount(String path) {
		// Counts exact matches in the server's request log.
		return Collections.frequency(server.requests(), path);
	}

	/** A request of our own straight to the server (a path such as /tm/device/...), to read its state. */
	public byte[] get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The text answer of {@link #get}. */
	public String ask(String path) throws Exception {
		return new String(get(path), StandardCharsets.UTF_8);
	}

	/** A form posted straight to the server, as another device or the app's other screens send it. */
	public String post(String path, String form) throws Exception {
		// With no content type set, HttpURLConnection sends a POST body as
		// application/x-www-form-urlencoded.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
