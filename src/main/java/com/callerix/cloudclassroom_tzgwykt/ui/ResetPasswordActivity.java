/*
 * Collects a real name and an identity and asks the server to reset that account's password.
 * Tapping the reset image copies both fields into the matching members. checkPassword then points
 * a dialog at the first empty field. Only when both fields are filled and the network is up does
 * it show the loading dialog and POST them. A plain-text reply of "1" counts as success and closes
 * the screen, while any other reply or a request failure shows a toast. The class extends Activity
 * directly, so it builds its own network helper and loading dialog.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ResetPasswordActivity extends Activity {

	/**
	 * These hold the field text captured at tap time; NetResetPassword sends these copies rather
	 * than reading the EditTexts.
	 */
	private String realname, identity;
	private EditText tv_realname, tv_identity;
	private NetWorkUtil netWorkUtil;
	private Dialog dialog_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		netWorkUtil = NetWorkUtil.getInstance(this);
		dialog_loading = new Dialog(this, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		// Back can cancel the loading dialog but touching outside cannot, and the dismiss and
		// cancel listeners below do nothing.
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		tv_realname = (EditText) findViewById(R.id.tv_realname);
		tv_identity = (EditText) findViewById(R.id.tv_identity);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView reset_password = (ImageView) findViewById(R.id.reset_password);
		iv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}
		});
		reset_password.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				resetPassword();
			}
		});
		tView.setText(getResources()
				.getString(R.string.reset_password_title));
	}

	private void resetPassword() {
		// This must run before checkPassword, which tests these members rather than the views.
		realname = tv_realname.getText().toString();
		identity = tv_identity.getText().toString();
		if (checkPassword()) {
			if (netWorkUtil.isNetworkAvailable()) {
				((TextView) dialog_loading.findViewById(R.id.tv_content))
						.setText(R.string.reset_loading);
				dialog_loading.show();
				// An exception thrown while starting the request is only printed; no message is
				// shown to the user.
				try {
					NetResetPassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(
						ResetPasswordActivity.this,
						getResources().getString(
								R.string.network_not_available));
			}
		}
	}

	private void NetResetPassword() {
		RequestParams params = new RequestParams();
		// The identity field is sent as login_name and the real name as user_name.
		params.addBodyParameter("login_name", identity);
		params.addBodyParameter("user_name", realname);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/reset_password.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();

						// The whole body must equal "1"; a reply such as "1\n" or "0" takes the
						// error toast branch and the screen stays open.
						if (responseInfo.result.equals("1")) {
							ToastUtils.show(ResetPasswordActivity.this,
									getResources().getString(
											R.string.reset_password_ok));
							finish();
						} else {
							ToastUtils.show(ResetPasswordActivity.this,
									getResources().getString(
											R.string.reset_password_err));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						ToastUtils.show(ResetPasswordActivity.this,
								getResources().getString(
										R.string.network_not_available));

					}
				});
	}

	/**
	 * The real name is checked first, so if both fields are empty only the real-name dialog
	 * appears; it returns true only when both are non-empty.
	 */
	private boolean checkPassword() {
		boolean flag = false;
		if (TextUtils.isEmpty(realname)) {
			UIs.showDialog(this, R.string.change_password,
					tv_realname);
		} else if (TextUtils.isEmpty(identity)) {
			UIs.showDialog(this, R.string.change_password,
					tv_identity);
		} else {
			flag = true;
		}
		return flag;
	}
}
