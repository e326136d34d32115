/*
 * Watches connectivity broadcasts and reports only real changes to the playing screen's handler.
 * It compares each new state from NetWorkUtil.isMPNetwork() with the last one it saw. A move to 2
 * sends 999 and a move to 0 sends 998. A move to 1 sends nothing and only updates the remembered
 * state.
 */
package com.callerix.cloudclassroom_tzgwykt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;

/**
 * 类描述：监听网络变化，通知正在播放的界面（MyApplication.getStudyhandler()）
 * <p>
 * 999：切换到了未允许的移动网络（播放界面暂停网络课件并询问是否继续）；
 * 998：网络断开（播放界面停止网络课件的播放）。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public static final int MSG_MOBILE_NETWORK = 999;
	public static final int MSG_NO_NETWORK = 998;

	/** 上一次的网络状态（NetWorkUtil.isMPNetwork()：0 无网络，1 WIFI/允许的移动网络，2 移动网络） */
	private int lastState;

	public ConnectionChangeReceiver(Context context) {
		// Takes the state at creation as the baseline, so the first real change is measured
		// against it and not against 0.
		lastState = NetWorkUtil.getInstance(context.getApplicationContext()).isMPNetwork();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		int state = NetWorkUtil.getInstance(context.getApplicationContext()).isMPNetwork();
		// The sticky broadcast delivered on registration and repeats of the same state are not
		// changes.
		if (isInitialStickyBroadcast() || state == lastState) {
			// The baseline is still updated here, so a sticky broadcast that reports a new state
			// does not cause a message on the next event.
			lastState = state;
			return;
		}
		lastState = state;
		Handler handler = MyApplication.getStudyhandler();
		// No handler means no playing screen, and the change is then dropped; lastState was
		// already updated above.
		if (handler == null) {
			return;
		}
		// State 1 falls through both branches, so returning to Wi-Fi or an allowed network sends
		// nothing.
		if (state == 2) {
			handler.sendEmptyMessage(MSG_MOBILE_NETWORK);
		} else if (state == 0) {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}
}
