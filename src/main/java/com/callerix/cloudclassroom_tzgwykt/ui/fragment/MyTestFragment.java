/*
 * Shows the user's exam list in a WebView that is built in onCreateView. With network, the page is
 * loaded with the inherited user_id as a query parameter; without it, the spinner hides and a
 * toast appears. show_web configures the view and replaces the page's JavaScript alert and confirm
 * boxes with native dialogs. onDestroyView destroys the WebView.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;

/**
 * 主界面第四个标签“考试”：在WebView中显示当前用户的全部考试（exam_user!getExamList.do）
 */
public class MyTestFragment extends BaseFragment {
	private View view;
	private WebView mWebView;
	private LinearLayout ll_loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the layout's root are not applied.
		view = inflater.inflate(R.layout.fragment_test, null);
		mWebView = (WebView) view.findViewById(R.id.mWebView);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_wv_loading);
		show_web(mWebView);
		if (netWorkUtil.isNetworkAvailable()) {
			mWebView.loadUrl("http://training-portal.example/tm/device/exam_user!getExamList.do?user_id="
					+ user_id);
		} else {
			ll_loading.setVisibility(View.GONE);
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void show_web(WebView my_web) {
		my_web.requestFocus();
		my_web.getSettings().setJavaScriptEnabled(true);
		my_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		my_web.setHorizontalScrollBarEnabled(false);
		// Single-column layout with overview mode fits page content to the screen width, matching
		// the hidden horizontal scroll bar.
		my_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		my_web.getSettings().setLoadWithOverviewMode(true);
		my_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		my_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					ll_loading.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(view.getContext())
						.setTitle(getResources().getString(R.string.app_name))
						.setMessage(message)
						.setPositiveButton("确定", null)
						.setCancelable(false)
						.show();
				// The alert's result is confirmed at once, before the user taps OK, so the page's
				// script carries on while the dialog is still showing.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				// A confirm returns to the page only after the user answers: OK confirms, while 取消
				// or cancelling the dialog cancels. Each path resolves the result once, and the
				// page's script waits for it.
				new AlertDialog.Builder(view.getContext())
						.setTitle(getResources().getString(R.string.app_name))
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						})
						.show();
				// Returning true tells the WebView this handler shows the dialog, so the default
				// box is not shown.
				return true;
			}
		});
	}

	@Override
	public void onDestroyView() {
		if (mWebView != null) {
			// Nulling the field makes a second onDestroyView call do nothing.
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroyView();
	}
}
