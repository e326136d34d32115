/*
 * Shows a web page inside an in-app WebView, choosing the address from the title passed in the
 * launching Intent. onCreate reads the "name" extra. findView then shows that title and picks url
 * through a chain of equality checks; some branches append class_id, course_id or id extras and
 * the inherited user_id. show_web then configures the view, and onStart loads url. onPageFinished
 * records the last finished address in urlString, which both the back button and the system back
 * key read to decide between stepping back in history and closing the screen.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

public class LocalWebActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The title from the Intent serves both as the visible heading and as the key that selects
	 * which page to load.
	 */
	private String name;
	private WebView mWebView;
	/**
	 * Stays null when the title matches none of the branches in findView.
	 */
	private String url;
	private LinearLayout ll_loading;
	/**
	 * Set only by onPageFinished, so it holds a value only after the first page has finished
	 * loading.
	 */
	private String urlString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_web);
		name = getIntent().getStringExtra("name");
		findView();

	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(name);
		mWebView = (WebView) findViewById(R.id.mWebView);
		ll_loading = (LinearLayout) findViewById(R.id.ll_wv_loading);
		// Literal titles are compared first, then titles held in string resources; name must be
		// non-null or equals throws.
		if (name.equals("教学评估")) {
			String class_id = getIntent().getStringExtra("class_id");
			url = "http://training-portal.example/tm/device/evaluation.do?class_id="
					+ class_id + "&user_id=" + user_id;
		} else if(name.equals("考试中心")){
			 String class_id = getIntent().getStringExtra("class_id");
			url ="http://training-portal.example/tm/device/exam_user!classExam.do?class_id="
					+ class_id + "&user_id=" + user_id;
		}else if(name.equals("推荐")){
			url=getIntent().getStringExtra("url");	
		}else if(name.equals("课程考试")){
			String course_id = getIntent().getStringExtra("course_id");
			String class_id = getIntent().getStringExtra("class_id");
			url = "http://training-portal.example/tm/device/course_exam!start.do?class_id="
					+ class_id + "&course_id=" + course_id+ "&user_id="+ user_id;
		}else if(name.equals(getResources().getString(R.string.item_zxdt))){
			url="http://training-portal.example/portal/info!mobileInfoList.action?info.category_id=teaching";
		}else if(name.equals(getResources().getString(R.string.item_gszq))){
			url="http://training-portal.example/portal/info!mobileInfoList.action?info.category_id=cityzone";
		}else if(name.equals(getResources().getString(R.string.item_tzgg))){
			url="http://training-portal.example/portal/info!mobileInfoList.action?info.category_id=notice";
		}else if(name.equals(getResources().getString(R.string.item_zcwj))){
			url="http://training-portal.example/portal/info!mobileInfoList.action?info.category_id=policy";
		}else if(name.equals(getResources().getString(R.string.item_xxph))){
			url="http://training-portal.example/portal/index!mobileOrder.action";
		}else if(name.equals(getResources().getString(R.string.item_notice))){
			// Defaults to 1 when the Intent carries no "id" extra.
			int id=getIntent().getIntExtra("id", 1);
			url="http://training-portal.example/portal/info!mobileDetail.action?info.id="+id;
		}
		
		show_web(mWebView);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate means each return to the activity restarts from
		// url, discarding any in-page navigation.
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			// Steps back in history only while the last finished page is a detail page; from any
			// other page the activity closes even if history exists.
			if(mWebView.canGoBack()&&urlString.contains("mobileDetail.action")){
				mWebView.goBack();
			}else{
				finish();
			}
			break;

		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void show_web(WebView my_web) {
		my_web.requestFocus();
		// Page scripts run, and their alert and confirm calls are routed to the chrome client set
		// below.
		my_web.getSettings().setJavaScriptEnabled(true);
		my_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		my_web.setHorizontalScrollBarEnabled(false);// 水平不显示
		// Single-column layout with overview mode fits the content to the screen width.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		my_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 选择是系统处理，还是由自己处理
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Recorded for the back-navigation decision in onClick and onBackPressed.
				urlString=url;

			}

		});

		my_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading overlay is hidden the first time progress reaches 100 and is not
				// shown again for later navigations.
				if (newProgress == 100) {
					ll_loading.setVisibility(View.GONE);
				}

			};

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows the script's message under the app name, but result.confirm() runs at
				// once, so the script continues without waiting for the dialog to close.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle(getResources().getString(R.string.app_name))
						.setMessage(message)
						.setPositiveButton("确定", null);
				builder.setCancelable(false);// 是否能够被屏幕上其他点击区域所隐藏
				AlertDialog dialog = builder.create();// 由前面的Builder构造了到现在
				dialog.show();
				result.confirm();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Both buttons and cancellation each resolve the JsResult, so the waiting script
				// is released whichever way the dialog closes.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle(getResources().getString(R.string.app_name))
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				builder.setCancelable(false);
				return true;
			};
		});

	};
	@Override
	public void onBackPressed() {
		// Applies the same rule as the back button in onClick.
		if(mWebView.canGoBack()&&urlString.contains("mobileDetail.action")){
			mWebView.goBack();
		}else{
			finish();
		}
	}
}
