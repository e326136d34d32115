/*
 * Opens a web courseware page and counts study time while the page is visible. onCreate builds the
 * page address from the course number and the scorm's sco_url. With network, it marks the session
 * as loaded, bumps the learn count and reads the stored session_time; without network nothing is
 * recorded and the timer never starts. onResume starts a one-second task that adds to session_time
 * and writes it back. onPause stops the task and stores the last study time, and onDestroy cancels
 * the timer thread.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页课件（courseware_type 5）：在WebView中打开课件页面，并记录学习次数和学习时长。
 * extras："scrom"（Scorm）、"course"（Course）、"user_course_id"、"type"。
 */
public class WebVideoActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private LinearLayout ll_loading;
	private Scorm mScorm;
	private Course mCourse;
	private int user_course_id;
	private String url;
	/** 本节累计学习时长（秒） */
	private int session_time;
	private boolean loaded;
	private Timer timer;
	private TimerTask studyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_video);
		// Both extras are used without null checks, so the caller must always pass them.
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		mCourse = (Course) getIntent().getSerializableExtra("course");
		// Defaults to -1 when the extra is absent and is passed unchanged to every database call.
		user_course_id = getIntent().getIntExtra("user_course_id", -1);
		findView();
		url = "http://elearning.example/tm/course/" + mCourse.getCourse_no() + "/"
				+ mScorm.getSco_url();
		if (netWorkUtil.isNetworkAvailable()) {
			// loaded gates every later database write and is set only when a page load is
			// attempted.
			loaded = true;
			dbHelper.updateLearnTimes(mScorm, user_course_id);
			// Starts from the time already stored for this sco, so study time adds up over visits.
			session_time = dbHelper.getSession_time(user_course_id, mScorm.getCourse_sco_id());
			mWebView.loadUrl(url);
		} else {
			ll_loading.setVisibility(View.GONE);
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}

	private void findView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title.setText(mScorm.getSco_name());
		mWebView = (WebView) findViewById(R.id.mWebView);
		ll_loading = (LinearLayout) findViewById(R.id.ll_wv_loading);
		show_web(mWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void show_web(WebView my_web) {
		my_web.requestFocus();
		my_web.getSettings().setJavaScriptEnabled(true);
		my_web.getSettings().setUseWideViewPort(true);
		my_web.getSettings().setLoadWithOverviewMode(true);
		my_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		my_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		my_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading overlay hides only at full progress.
				if (newProgress == 100) {
					ll_loading.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		startStudyTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		stopStudyTimer();
		// Written on every pause, not only when leaving, so switching apps also records the time.
		if (loaded) {
			// 保存最后学习时间
			dbHelper.updateScormJL(0, DateUtil.getCurrentTime(),
					mScorm.getCourse_sco_id(), user_course_id);
		}
	}

	/** 页面在前台时每秒累计一次学习时长 */
	private void startStudyTimer() {
		if (!loaded) {
			return;
		}
		// One Timer, and so one background thread, is kept for the activity's life and reused
		// across pause and resume.
		if (timer == null) {
			timer = new Timer();
		}
		// Cancels any task left from an earlier start so two tasks never tick at once.
		stopStudyTimer();
		studyTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, and each tick saves the new total. Example: 3.5 s in
				// the foreground starting from 120 gives three ticks, at 1, 2 and 3 s, leaving 123
				// stored.
				session_time++;
				dbHelper.updateScoSessionTime(session_time, mScorm.getCourse_sco_id(),
						user_course_id);
			}
		};
		timer.scheduleAtFixedRate(studyTask, 1000, 1000);
	}

	private void stopStudyTimer() {
		if (studyTask != null) {
			studyTask.cancel();
			// Cancelling only the task leaves the Timer usable for the next schedule.
			studyTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history and closes the activity only on the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
