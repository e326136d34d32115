/*
 * Checks the help-PDF screen against fake connectivity. Offline with no saved copy, it shows a
 * toast. Online, the first start fetches help.pdf from the server, saves it under the JSON
 * directory, and records its name under name_bzzx_ in "config". A later start reuses the saved
 * file, and so does an answer that is not JSON or has a status other than 1. A second test checks
 * that each page image takes the list's width, both online and offline.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** J40: the help PDF (PDF2Activity has no starter; it is started with the extras it reads). */
public class PDF2Test extends ServerTest {

	@Test
	public void helpPdfIsFetchedOnceKeptAndShown() {
		login();
		Context app = RuntimeEnvironment.getApplication();
		// "name" is the help-centre title and "path" is the address the activity queries first.
		Intent extras = new Intent().putExtra("name", app.getString(R.string.item_bzzx))
				.putExtra("path", "http://portal.example/tm/device/pdf.do?name=help");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so the online steps can restore it.
		NetworkInfo net = cm.getActiveNetworkInfo();

		// offline and nothing kept yet
		shadowOf(cm).setActiveNetworkInfo(null);
		start(PDF2Activity.class, extras);
		assertTrue(toast(), toast().contains("暂无文件！"));

		// online: the answer names help.pdf, which is fetched, kept and shown (3 pages)
		shadowOf(cm).setActiveNetworkInfo(net);
		// Two rounds are run, so the second must be served from the saved file; the request count
		// after the loop checks this.
		for (int round = 0; round < 2; round++) {
			PDF2Activity pdf = start(PDF2Activity.class, extras);
			ListView pages = (ListView) pdf.findViewById(R.id.lv_pdf);
			// The list only gets an adapter once the PDF has been opened and split into pages.
			waitFor(() -> pages.getAdapter() != null);
			assertEquals(3, pages.getAdapter().getCount());
			assertTrue(texts(pdf.getWindow().getDecorView()).contains("帮助中心"));
		}
		// help.pdf is requested exactly once across both rounds, which proves the second round
		// used the saved copy.
		assertEquals(1, Collections.frequency(server.requests(), "/tm/help/help.pdf"));
		assertTrue(new File(MyApplication.getJsonDir(), "help.pdf").exists());
		assertEquals("help.pdf", app.getSharedPreferences("config", 0).getString("name_bzzx_", ""));

		// an answer that is not JSON, or whose status is not 1, opens the kept copy
		for (String path : new String[] { "http://portal.example/tm/help/help.pdf",
				"http://portal.example/tm/device/user_status.do?user_id=0" }) {
			// new Intent(extras) copies the name extra, and only the path is replaced.
			PDF2Activity pdf = start(PDF2Activity.class, new Intent(extras).putExtra("path", path));
			ListView pages = (ListView) pdf.findViewById(R.id.lv_pdf);
			// The test also waits for the loading dialog, so the result reflects the finished
			// fallback.
			waitFor(() -> pages.getAdapter() != null && !pdf.dialog_loading.isShowing());
			assertEquals(3, pages.getAdapter().getCount());
		}
	}

	@Test
	public void pagesTakeTheListsWidthOnlineAndOffline() {
		login();
		Context app = RuntimeEnvironment.getApplication();
		Intent extras = new Intent().putExtra("name", app.getString(R.string.item_bzzx))
				.putExtra("path", "http://portal.example/tm/device/pdf.do?name=help");
		// Running online first leaves a saved copy for the offline round to open.
		for (boolean online : new boolean[] { true, false }) { // offline, the kept copy is opened at once
			if (!online) {
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			}
			ListView pages = (ListView) start(PDF2Activity.class, extras).findViewById(R.id.lv_pdf);
			waitFor(() -> pages.getAdapter() != null);
			View page = pages.getAdapter().getView(0, null, pages).findViewById(R.id.iv);
			// A positive width shows layout has run; otherwise the next assertion would pass
			// trivially with 0 equal to 0.
			assertTrue(pages.getWidth() > 0);
			assertEquals(pages.getWidth(), page.getLayoutParams().width);
			assertTrue(page.getLayoutParams().height > 0);
		}
	}
}
