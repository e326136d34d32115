/*
 * Shared base for fragments. On attach it wires up the host activity, app-wide helpers, the
 * "config" preferences, the decrypted login record and a loading dialog, and it resumes queued
 * course downloads when the network is up. Each time the fragment starts, it asks the server
 * whether the stored user is still valid. A status of "0", or a client id that differs from the
 * one saved at login, signs the user out. Sign-out keeps only the saved username and password in
 * preferences, cancels running downloads, stops the network service and returns to the login
 * screen.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Login;
import com.callerix.cloudclassroom_tzgwykt.bean.UserStatus;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseService;
import com.callerix.cloudclassroom_tzgwykt.receiver.NetworkStateService;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.callerix.cloudclassroom_tzgwykt.tools.SPUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.LoginActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.SetActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BaseFragment extends Fragment {

	public Context context;
	public BitmapUtils bitmapUtils;
	public Dialog dialog_loading;
	public Activity ctx;
	public Context appContext;
	public MyApplication app;
	public int mWidth;
	public int mHeight;
	public LayoutInflater mInflater;
	public DownloadCourseManager downloadManager;
	public FragmentManager mFragmentManager;
	public NetWorkUtil netWorkUtil;
	public MyDbHelper dbHelper;
	public DbUtils dbUtil;
	public SharedPreferences sp;
	public String user_id;
	public Parse parse;
	public SPUtil spUtil;
	public String system_uuid;
	public String status, realname, avatar, uuid;
	public String clientid, is_class_teacher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		ctx = activity;
		appContext = activity.getApplicationContext();
		app = (MyApplication) activity.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = activity.getLayoutInflater();
		netWorkUtil = NetWorkUtil.getInstance(context);
		dbHelper = MyDbHelper.getInstance(context);
		if (dbHelper != null)
			dbUtil = dbHelper.getDbUtils();
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The "no" default holds only until getdata below replaces user_id with the id from the
		// decrypted login record.
		user_id = sp.getString("user_id", "no");
		parse = new Parse(ctx);
		spUtil = new SPUtil(ctx);
		getdata();
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		downloadManager = DownloadCourseService.getDownloadManager(ctx);

		// Resumes only when the network is up and the database reports downloads still waiting;
		// otherwise queued items are left alone.
		if (netWorkUtil.isNetworkAvailable()) {
			boolean waitDownload = dbHelper.isWaitDownload();
			if (waitDownload) {
				downloadManager.onNewDownLoad();
			}
		}
	}

	public void isLoginStatus(final Runnable runnable) {
		// With no network the request is skipped entirely and runnable never runs, so callers
		// cannot treat it as a completion callback.
		if (netWorkUtil.isNetworkAvailable()) {

			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);

			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
					"http://training.example/tm/device/user_status.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure, like a non-JSON reply below, is treated as still
							// logged in, so runnable goes ahead.
							if (runnable != null)
								runnable.run();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (FileUtil.isJson(result)) {
								Gson gson = new Gson();
								UserStatus userStatus = gson.fromJson(result,
										UserStatus.class);
								String statusString = userStatus.getStatus();
								String clientidString = userStatus
										.getClientid();
								String message = userStatus.getMessage();
								// Status "0" means the server rejects this user, so the stored
								// user info is wiped before signing out.
								if (statusString.equals("0")) {
									UIs.showToast(ctx, message, Toast.LENGTH_LONG);
									Encrypt.deleteUserInfo(ctx);
									loginout();

								} else {
									// logged in on another device
									if (!TextUtils.isEmpty(result)
											&& !TextUtils.isEmpty(clientid)
											&& result.contains("clientid") && !clientidString.equals(clientid)) {
										// Reached when a client id was saved at login, the reply
										// mentions clientid, and the returned value differs. An
										// empty saved clientid skips this check entirely.
										UIs.showToast(ctx,ctx.getString(R.string.login_status), Toast.LENGTH_LONG);
										Encrypt.deleteUserInfo(ctx);
										loginout();

									} else {
										if (runnable != null)
											runnable.run();
									}
								}

							} else {
								if (runnable != null)
									runnable.run();
							}
						}

					});
		}

	}

	private void loginout() {
		// Username and password are read before the preference files are deleted, so they can be
		// written back afterwards.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		SetActivity.deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));		
		// sp still holds every old value in memory; clear() keeps commit from writing them back.
		SharedPreferences.Editor se = sp.edit().clear();
		se.putString("username", sp_usrename);
		se.putString("password", sp_password);
		se.commit();
		// The HTTP handler of each in-progress course is looked up by its course_sco_id and
		// cancelled. The database then marks the downloads paused.
		boolean downLoading = dbHelper.isDownLoading();
		if (downLoading) {
			List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
			for (int i = 0; i < mlist.size(); i++) {
				String course_sco_id = mlist.get(i).getCourse_sco_id();
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(course_sco_id);
				if (httpHandler != null)
					httpHandler.cancel();
			}
			dbHelper.PauseDownload();
		}

		Intent intentService = new Intent(ctx, NetworkStateService.class);
		ctx.stopService(intentService);
		// CLEAR_TOP drops any activities above an existing login screen, and the host activity is
		// finished so Back does not return to it.
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ctx.finish();
	}

	public void onAttachFragment(Fragment childFragment) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Passes null because nothing needs to follow. The check runs on every start, so returning
		// to the fragment re-validates the login.
		isLoginStatus(null);
	}

	private void getdata() {
		String info = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(info)) {
			try {
				info = Encrypt.decrypt("ENCRYPT_KEY_PLACEHOLDER", info);
				MyApplication.MUserLogin = new Gson().fromJson(info,
						Login.class);
			} catch (Exception e) {
				e.printStackTrace();
				// On a decrypt or parse failure the method returns here, leaving the profile
				// fields null and user_id at the value read from preferences.
				return;
			}
			system_uuid = MyApplication.MUserLogin.getSystem_uuid();
			// Numeric fields become strings by concatenation, e.g. an id of 42 becomes "42".
			user_id = MyApplication.MUserLogin.getUser().getId() + "";
			uuid = MyApplication.MUserLogin.getUser().getUuid();
			status = MyApplication.MUserLogin.getUser().getStatus() + "";
			realname = MyApplication.MUserLogin.getUser().getRealname();
			avatar = MyApplication.MUserLogin.getUser().getAvatar();
			clientid = MyApplication.MUserLogin.getUser().getClientid();
		}
	}

	public String decode(String chares) {
		// Returns null instead of throwing when decryption fails, so callers must check the
		// result.
		String clear = null;
		try {
			clear = Encrypt.decrypt("ENCRYPT_KEY_PLACEHOLDER", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clear;
	}

	/**
	 * 后台isBackground为true
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBackground(Context context) {
		boolean background = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Stops at the first process named after this package and returns false if none matches.
		// Only IMPORTANCE_BACKGROUND counts, so any other importance level reports false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {

				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					background = true;
					Log.i("后台", appProcess.processName);
				} else {
					Log.i("前台", appProcess.processName);
				}
				break;
			}
		}
		return background;
	}
}
