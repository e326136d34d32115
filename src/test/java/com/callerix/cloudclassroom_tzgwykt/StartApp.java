/*
 * Opens the app's launcher activity under Robolectric, against the stub server that ServerTest
 * starts, and prints each screen as an indented tree of its visible views that have a resource id
 * or text. If the system property "login" holds a name and password joined by a colon, it types
 * them into the login screen, waits for a started screen or a toast, and prints either the toast
 * or the main screen.
 */
package com.callerix.cloudclassroom_tzgwykt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the replacement server, opens the manifest's launcher
 * activity under Robolectric and prints what it shows; with -Dlogin=name:password it logs in
 * through the login screen and prints the main screen.
 */
public class StartApp extends ServerTest {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity first = open(launch);
		print(first);
		// An absent property reads as "", which has no colon, so only the launcher screen is
		// printed.
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			// The limit of 2 keeps any further colons in the password, so "a:b:c" gives name "a"
			// and password "b:c".
			String[] np = login.split(":", 2);
			Activity login1 = typeLogin(np[0], np[1]);
			// Unlike login(), this counts any toast at all as an answer, so the loop also ends for
			// a toast that was shown earlier.
			waitFor(() -> shadowOf(login1).peekNextStartedActivity() != null || toast() != null);
			Intent next = shadowOf(login1).getNextStartedActivity();
			if (next == null) {
				System.out.println("login refused: " + toast());
				return;
			}
			Activity main = open(next);
			// The condition already holds, so this only idles the main looper once to run posted
			// callbacks; it does not wait for HTTP answers.
			waitFor(() -> true);
			print(main);
		}
	}

	static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), "");
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// getId() is -1 for a view without an id, so only views with a positive id are looked up.
		String id = v.getId() > 0 ? idName(v) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (id != null || !text.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Only children of a named view are indented further, so unnamed layout containers
				// add no depth.
				print(((ViewGroup) v).getChildAt(i), id != null ? indent + "  " : indent);
			}
		}
	}

	static String idName(View v) {
		try {
			// A generated id has no resource entry, and the lookup's RuntimeException turns into
			// null so the view prints unnamed.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
