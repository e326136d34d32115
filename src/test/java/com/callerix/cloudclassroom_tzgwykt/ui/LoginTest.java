package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.callerix.cloudclassroom_tzgwykt.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ServerTest {

	@Test
	public void seedUserLogsInAndSeesTheMainScreen() {
		MainActivity main = login();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("42", sp.getString("user_id", ""));
		assertEquals("test", sp.getString("username", ""));
		assertNotNull(main.findViewById(com.callerix.cloudclassroom_tzgwykt.R.id.tabhost));
	}

	@Test
	public void wrongPasswordIsRefused() {
		typeLogin("test", "bad");
		waitFor(() -> toast() != null);
		assertTrue(toast(), toast().contains("用户名密码错误"));
	}
}
