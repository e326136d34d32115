/*
 * A Robolectric test of the running NetworkStateService: it records the message codes the service
 * posts to the application's study handler while the test drives the connectivity shadow through
 * wifi and mobile states. The network helper sets each type's NetworkInfo and picks the active
 * one. It then broadcasts CONNECTIVITY_ACTION and drains the main looper, so each change has been
 * handled before the next step.
 */
package com.callerix.cloudclassroom_tzgwykt.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkStateServiceTest extends ServerTest {

	/** mobile null: the device has no mobile network. */
	private void network(boolean wifi, Boolean mobile) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = info(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo m = mobile == null ? null : info(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// The active network is wifi when wifi is up. Otherwise it is mobile only if the device
		// has mobile and it is connected, else null. For example, network(false, true) leaves
		// mobile active, and network(false, null) leaves no active network.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : m != null && mobile ? m : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Draining the looper delivers the broadcast and any message the service posts before the
		// next state is set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void tellsThePlayersAboutMobileDataAndLostNetworkWhileRunning() {
		List<Integer> got = new ArrayList<Integer>();
		MyApplication.setStudyhandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		// The starting state is set before the service is created, so the first step after create
		// is no change and posts nothing.
		network(true, true);
		ServiceController<NetworkStateService> service = Robolectric.buildService(NetworkStateService.class).create();
		network(true, true); // no change
		network(false, true); // mobile data the user has not allowed
		network(false, false); // no network
		network(true, false); // wifi again: nothing to stop
		network(false, false);
		network(true, null); // wifi on a device without mobile network is wifi too
		service.destroy();
		network(false, false);
		// Traced: mobile only posts 999, no network posts 998, wifi posts nothing, no network
		// again posts 998, and wifi on a device without mobile posts nothing. The change after
		// destroy posts nothing.
		assertEquals(Arrays.asList(999, 998, 998), got);
		// The handler is static application state, so it is cleared to stop later tests from
		// adding to this list.
		MyApplication.setStudyhandler(null);
	}
}
