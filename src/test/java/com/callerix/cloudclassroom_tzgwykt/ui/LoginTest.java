/*
 * Checks the login flow against the test server behind ServerTest. A successful login stores the
 * user's id and name in the "config" preferences and keeps an encrypted user record. It then opens
 * MainActivity, and after a simulated restart that activity rebuilds the login from storage. Wrong
 * credentials and a disabled account are refused with a toast. Empty fields and a missing network
 * are caught before any request is sent. A second user's login switches the database to that
 * user's file.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

	@Test
	public void seedUserLogsInAndSeesTheMainScreen() {
		MainActivity main = login();
		// The "config" preferences are where the app keeps the logged-in user's id and name.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("42", sp.getString("user_id", ""));
		assertEquals("test", sp.getString("username", ""));
		// The encrypted user record must not be empty, because the restart test rebuilds the login
		// from it.
		assertTrue(Encrypt.getUserInfo(main).length() > 0);
		assertNotNull(main.findViewById(com.callerix.cloudclassroom_tzgwykt.R.id.tabhost));
	}

	@Test
	public void theStoredLoginOpensTheMainScreenAfterARestart() {
		login();
		// a new process: the login lives only in the encrypted store that both base classes read
		MyApplication.MUserLogin = null;
		// setup() runs the activity through create, start and resume, so MainActivity has to
		// restore MUserLogin on its own.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		assertNotNull(MyApplication.MUserLogin);
		assertEquals("张三", MyApplication.MUserLogin.getUser().getRealname());
		assertNotNull(main.findViewById(R.id.realtabcontent));
	}

	@Test
	public void wrongPasswordAndDisabledAccountAreRefused() {
		typeLogin("test", "bad");
		// The server answers asynchronously, so the test waits for the toast. The assert then
		// repeats the check with the toast text as its message, so a failure shows what was
		// actually shown.
		waitFor(() -> toast() != null && toast().contains("用户名密码错误"));
		assertTrue(toast(), toast().contains("用户名密码错误"));
		// The toast is cleared so the disabled-account check cannot match the previous toast.
		ShadowToast.reset();
		LoginActivity login = typeLogin("stopped", "123456");
		waitFor(() -> toast() != null && toast().contains("该帐号已停用!"));
		assertTrue(toast(), toast().contains("该帐号已停用!"));
		// No started activity means the refused account never reached MainActivity.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void emptyFieldsAndNoNetworkStopBeforeTheServer() {
		String notNull = RuntimeEnvironment.getApplication().getString(R.string.name_not_null);
		typeLogin("", "123456");
		// The empty-field alert appears synchronously on the click, so no wait is needed here.
		assertEquals(notNull, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Without this reset, the next assertion could read the first dialog again.
		ShadowAlertDialog.reset();
		typeLogin("test", "");
		assertEquals(notNull, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeLogin("test", "123456");
		assertTrue(toast(), toast().contains(RuntimeEnvironment.getApplication().getString(R.string.network_not_available)));
		// The login path is absent from the recorded requests, which shows the network check ran
		// before anything was sent.
		assertFalse(server.requests().contains("/tm/device/login.do"));
	}

	@Test
	public void anotherUserLoggingInWorksOnTheirOwnData() {
		login();
		login("lisi", "654321"); // the next user, in the same process
		// The database file name is prefixed with the current user's id, so after "lisi" logs in
		// it starts with 44_.
		assertTrue(db().getDbUtils().getDatabase().getPath().endsWith("/44_CloudClassRoom.db"));
	}
}
