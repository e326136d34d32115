/*
 * Handles sign-in: it pre-fills saved credentials, posts them to the server, and on success stores
 * the user and opens the main screen. onCreate injects views through xUtils, restores the username
 * and the DesUtil-decrypted password from the "config" preferences, and listens for layout resizes
 * so InputHandler can hide the logo while the keyboard shrinks the screen. The enter button runs
 * doLogin, which validates the fields, checks the network, disables the button and shows a
 * progress dialog. getLogin then encrypts the password and downloads the response to a JSON file.
 * getLogindatainfo parses that file with Gson and either saves the session or re-enables the
 * button with an error toast.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Login;
import com.callerix.cloudclassroom_tzgwykt.bean.User;
import com.callerix.cloudclassroom_tzgwykt.tools.AppManager;
import com.callerix.cloudclassroom_tzgwykt.tools.DesUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.ResizeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {

	/**
	 * Shown while the request runs; both the failure callback and getLogindatainfo dismiss it.
	 */
	private ProgressDialog m_Dialog;

	private String username;
	private String password;
	
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_password)
	EditText et_password;

	private InputMethodManager imm;
	private SharedPreferences sp;

	@ViewInject(R.id.enter)
	ImageView iv_login;
	@ViewInject(R.id.tv_reset_password)
	TextView tv_reset_password;
	private NetWorkUtil netWorkUtil;

	/**
	 * Path of the downloaded login response, written by getLogin and read back by
	 * getLogindatainfo.
	 */
	private String target;

	/**
	 * Message code for resize events; arg1 carries BIGGER or SMALLER.
	 */
	private static final int MSG_RESIZE = 3;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private InputHandler mHandler = new InputHandler();
	@ViewInject(R.id.logo)
	ImageView iv_logo;
	/**
	 * Encrypted form of the password from the latest attempt; this is the value sent to the server
	 * and written to preferences.
	 */
	private String encrypt="";
	/**
	 * Stays empty if decrypting the stored password throws, so the password field is then set
	 * blank.
	 */
	private String decrypt="";
	@ViewInject(R.id.main)
	ResizeLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		netWorkUtil = NetWorkUtil.getInstance(this);
		 layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A height drop of more than 10% counts as the keyboard opening; for example, old
				// height 1000 and new 850 is below 900, giving SMALLER, while a new height of 950
				// stays BIGGER.
				int change = BIGGER;
                if(h < oldh * 9 /10) {
                    change = SMALLER;
                }
                // Posting through the handler applies the background and logo change after the
                // resize callback returns instead of during it.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
			}
		});

		// "no" marks a missing entry, so a stored value equal to "no" is treated as absent.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		/* 把sp拿到的用户名密码放到EditTex中 */
		if (!sp_usrename.equals("no")) {
			et_name.setText(sp_usrename);
		}
		if (!sp_password.equals("no")) {
			try {

				// The stored value is the encrypted password that getLogindatainfo saved after a
				// successful login.
				decrypt = DesUtil.decrypt(sp_password);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			et_password.setText(decrypt);
		}

		FileUtil.deleteApp(this);

	}
	class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_RESIZE:
                	
                    // Shows the full background with the logo while the keyboard is closed, and
                    // the alternate background without the logo while it is open.
                    if(msg.arg1 == BIGGER) {
                    	findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xy);
                    	findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    } else {
                    	findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xys);
                        findViewById(R.id.logo).setVisibility(View.GONE);
                    }
                break;
            }
            super.handleMessage(msg);
        }
    }




	@OnClick({R.id.enter, R.id.tv_reset_password })
	public void onClick(View v) {
		switch (v.getId()) {
		/* 登录 */
		case R.id.enter:
			/* 隐藏键盘 */
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			doLogin();
			break;
		case R.id.tv_reset_password:
			Intent intent=new Intent(this,ResetPasswordActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	private void doLogin() {
		username = et_name.getText().toString();
		password = et_password.getText().toString();
		if (checkLogin()) {

			if (netWorkUtil.isNetworkAvailable()) {
				// Disabling the button blocks a second request while one is pending; each failure
				// branch and the success branch re-enable it.
				iv_login.setClickable(false);
				m_Dialog = ProgressDialog.show(this, "请等待...", "正在登录...", true,
						true);
				getLogin();

			} else {
				UIs.showToast(LoginActivity.this,
						R.string.network_not_available, Toast.LENGTH_SHORT);
			}

		}
	}

	private void getLogin() {
		RequestParams params = new RequestParams();

		try {
			// If encryption throws, encrypt keeps its previous value, which is empty on the first
			// attempt.
			encrypt = DesUtil.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.addBodyParameter("username", username);
		params.addBodyParameter("password", encrypt);
		
		// The response is saved to a file instead of being held in memory; getLogindatainfo reads
		// it back from this same path.
		target = MyApplication.getJsonDir()+"/login.json";
		// 把登录结果下载到target文件
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://training-portal.example/tm/device/login.do", target,
				params, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						m_Dialog.dismiss();
						iv_login.setClickable(true);
						UIs.showToast(LoginActivity.this, "登录错误，请重试!",
								Toast.LENGTH_SHORT);
					}

				});
	}

	private void getLogindatainfo() {
		m_Dialog.dismiss();

		String jsonStr = FileUtil.ReadTxtFile(target);

		// Content that is not JSON falls through to the generic retry toast at the end.
		if (FileUtil.isJson(jsonStr)) {
			Gson gson = new Gson();
			Login mBean = gson.fromJson(jsonStr, Login.class);
			// Response status 1 means the credentials were accepted; the user's own status must
			// also be 1, or the first toast is shown and no session is saved.
			if (mBean.getStatus() == 1) {
				User user = mBean.getUser();
				if (user.getStatus() != 1) {

					iv_login.setClickable(true);
					UIs.showToast(LoginActivity.this, "该帐号已停用!",
							Toast.LENGTH_SHORT);

				} else {
					try {
						// A failed save only shows a toast; the login still goes ahead.
						Encrypt.saveUserInfo(LoginActivity.this, jsonStr);
					} catch (Exception e) {
						UIs.showToast(LoginActivity.this,
								R.string.activite_err, Toast.LENGTH_SHORT);
					}

					// Held in a static field of the application class.
					MyApplication.MUserLogin = mBean;

					// The encrypted password is saved so onCreate can decrypt it and pre-fill the
					// form next time; user_id is stored as a string.
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("username",username);
					edit.putString("password", encrypt);
					edit.putString("user_id", user.getId()+"");
					edit.commit();

					iv_login.setClickable(true);

					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();

				}
			} else {
				m_Dialog.dismiss();
				iv_login.setClickable(true);

				UIs.showToast(LoginActivity.this, "用户名密码错误!",
						Toast.LENGTH_SHORT);

			}
		} else {
			m_Dialog.dismiss();
			iv_login.setClickable(true);

			UIs.showToast(LoginActivity.this, "登录错误，请重试!",
					Toast.LENGTH_SHORT);

		}

	}

	/**
	 * Returns true only when both fields are non-empty; otherwise it shows a dialog whose button
	 * moves focus to the empty field.
	 */
	private boolean checkLogin() {
		boolean flag = false;
		if (TextUtils.isEmpty(username)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							et_name.requestFocus();
						}
					});

		} else if (TextUtils.isEmpty(password)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.requestFocus();
						}
					});

		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling has finished this activity.
		AppManager.getAppManager().AppExit(LoginActivity.this);
	}
}
