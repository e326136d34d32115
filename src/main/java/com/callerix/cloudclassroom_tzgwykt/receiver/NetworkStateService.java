/*
 * Keeps a ConnectionChangeReceiver registered for CONNECTIVITY_ACTION for as long as the service
 * runs, and unregisters it when the service is destroyed.
 */
package com.callerix.cloudclassroom_tzgwykt.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 类描述：网络状态监听服务（MainActivity启动，返回键和注销时停止）
 * 运行期间注册ConnectionChangeReceiver，把网络变化通知给播放界面。
 */
public class NetworkStateService extends Service {

	private ConnectionChangeReceiver myReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built before registering, so its baseline state is read before any broadcast arrives.
		myReceiver = new ConnectionChangeReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}

	@Override
	public void onDestroy() {
		// The null check and reset mean the receiver is unregistered only once.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroy();
	}
}
