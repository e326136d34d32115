package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/** J3 session check and J4 update check, which every screen's onStart runs. */
public class SessionTest extends ServerTest {

	JsonObject user(String login) {
		for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("login_name").getAsString().equals(login)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	void assertLoggedOut(android.app.Activity screen, String message) {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(toast(), toast().contains(message));
		assertTrue(screen.isFinishing());
		assertEquals("", Encrypt.getUserInfo(screen));
		SharedPreferences sp = screen.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("test", sp.getString("username", ""));
	}

	@Test
	public void sessionCheckLogsOut() throws Exception {
		// the account logs in on another device: a tab's onStart (BaseFragment) sees another clientid
		MainActivity main = login();
		user("test").addProperty("clientid", "c-42-other");
		// (Robolectric's TabHost keeps the indicators outside the TabWidget; a tab tap selects the tab)
		((android.widget.TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
		assertLoggedOut(main, main.getString(R.string.login_status));
		assertEquals("", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", "")); // nothing else is kept

		// the account is stopped: the next screen's onStart (BaseActivity) shows the server's message
		user("test").addProperty("clientid", "c-42");
		login();
		user("test").addProperty("status", 0);
		AboutActivity about = start(AboutActivity.class, null);
		assertLoggedOut(about, "该帐号已停用");
		assertEquals("", about.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", ""));
	}

	@Test
	public void unreadableStoredLoginOpensTheMainScreen() {
		login();
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("info", "garbled").commit();
		MyApplication.MUserLogin = null; // the app started afresh
		MainActivity main = start(MainActivity.class, null);
		assertEquals("42", main.user_id);
	}

	@Test
	public void updateCheckOffersAndDownloads() throws Exception {
		// the app's own version is the latest: nothing is offered
		login();
		assertNull(updateOffer());

		// a newer version: the update is offered with its message and downloaded, then installed
		server.data().add("version", new JsonPrimitive("1.1"));
		login();
		waitFor(() -> updateOffer() != null);
		AlertDialog offer = updateOffer();
		assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
		File apk = new File(MyApplication.rootFile, "new.apk");
		assertEquals("PK-apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(android.net.Uri.fromFile(apk), install.getData());
		assertTrue(server.requests().contains("/tm/app/CloudClassRoom.apk"));
	}
}
