/*
 * Screen where the user types a notice for a class and posts it to the server. The class id comes
 * from the launching intent. The publish button checks the text and then the network before a POST
 * is sent. The server's reply decides whether the screen closes or stays open for another try.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FabuActivity extends BaseActivity {
	@ViewInject(R.id.et_advise)
	EditText et_advise;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_fabu)
	TextView tv_fabu;
	private String class_id;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		ViewUtils.inject(this);
		// Sent as "class_id" with each post. The value comes only from the "class_id" extra of the
		// launching intent.
		class_id = getIntent().getStringExtra("class_id");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@OnClick({ R.id.iv_back, R.id.tv_fabu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
			finish();
			break;
		case R.id.tv_fabu:
			String content = et_advise.getText().toString();
			// Empty text stops here with a dialog, so no request is made.
			if (TextUtils.isEmpty(content)) {
				UIs.showDialogNull(this, R.string.content_not_null);
			} else {
				// Without a network only a toast is shown. The loading dialog is not opened, so
				// nothing is left to dismiss.
				if (netWorkUtil.isNetworkAvailable()) {
					dialog_loading.show();
					send_notice(content);
				} else {
					UIs.showToast_bottom(ctx,
							getResources()
									.getString(R.string.network_not_available));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts class_id, the text and the inherited user_id. The loading dialog was shown by the
	 * caller, and both callbacks dismiss it.
	 */
	private void send_notice(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("class_id", class_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
				"http://elearning.example/tm/device/notice!send.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						// Only a response body of exactly "1" counts as success. Any other body is
						// reported as failure and the screen stays open.
						if (responseInfo.result.equals("1")) {
							UIs.showToast_bottom(ctx, "发布成功!");
							// The keyboard is hidden before finish() so it does not stay on screen
							// over the previous activity.
							imm.hideSoftInputFromWindow(tv_fabu.getWindowToken(), 0); // 隐藏键盘
							finish();
						} else {
							UIs.showToast_bottom(ctx, "发布失败!");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast_bottom(ctx, "发布失败!");
					}
				});
	}
}
