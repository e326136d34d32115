package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends ServerTest {

	/** J2: from the login screen's link; empty fields ask, a wrong name is refused, the right one resets. */
	@Test
	public void resetFromTheLoginScreen() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_reset_password).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, i).setup().get();

		reset.findViewById(R.id.reset_password).performClick();
		assertEquals(reset.getString(R.string.change_password),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) reset.findViewById(R.id.tv_realname)).setText("张三");
		((EditText) reset.findViewById(R.id.tv_identity)).setText("lisi");
		reset.findViewById(R.id.reset_password).performClick();
		waitFor(() -> toast() != null && toast().contains(reset.getString(R.string.reset_password_err)));
		assertEquals(reset.getString(R.string.reset_password_err), toast());
		assertFalse(reset.isFinishing());

		ShadowToast.reset();
		((EditText) reset.findViewById(R.id.tv_realname)).setText("李四");
		reset.findViewById(R.id.reset_password).performClick();
		waitFor(() -> toast() != null && toast().contains(reset.getString(R.string.reset_password_ok)));
		assertEquals(reset.getString(R.string.reset_password_ok), toast());
		assertTrue(reset.isFinishing());

		// the server reset lisi's password to its default
		ShadowToast.reset();
		LoginActivity again = typeLogin("lisi", "123456");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null || toast() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
	}
}
