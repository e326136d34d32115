/*
 * Password change screen built on BaseActivity: the three input fields are injected by ViewUtils
 * and checked, and a tap on the change button encrypts the old and new passwords with DesUtil and
 * posts them with user_id. The inherited loading dialog shows while the request runs and is
 * dismissed in both callbacks. On a reply of exactly "1" the encrypted new password replaces the
 * stored one in the config preferences and the screen closes; any other reply shows an error toast
 * and leaves the screen open.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.DesUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * description: 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.old_password)
    EditText et_oldPassword;
    @ViewInject(R.id.new_password)
    EditText et_new_password;
    @ViewInject(R.id.again_password)
    EditText et_again_password;

    @ViewInject(R.id.tv_title)
    TextView tView;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.Change_password)
    ImageView iv_change;

    private String oldPassword, newPassword, againPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // inject must run after setContentView so the annotated views exist; findView uses tView
        // right after.
        ViewUtils.inject(this);
        findView();
    }

    private void findView() {
        tView.setText(getResources().getString(R.string.change_password_title));
        // Sets the inherited loading dialog's text to the submit message once; doChange sets it
        // again before each show.
        TextView tv_content = (TextView) dialog_loading.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.submit_loading));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.iv_back, R.id.Change_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.Change_password:
                doChange();
                break;
            default:
                break;
        }
    }

    /**
     * Reads all three fields into members first because checkPassword and changePassword read
     * those members, not the views.
     */
    private void doChange() {
        oldPassword = et_oldPassword.getText().toString();
        newPassword = et_new_password.getText().toString();
        againPassword = et_again_password.getText().toString();
        if (checkPassword()) {
            // Without a network only a toast is shown and no request is sent.
            if (netWorkUtil.isNetworkAvailable()) {

                ((TextView) dialog_loading.findViewById(R.id.tv_content)).setText(R.string.submit_loading);
                dialog_loading.show();
                try {
                    changePassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(context, getResources().getString(R.string.network_not_available));
            }
        }
    }

    private void changePassword() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        // newPassword is overwritten with its encrypted form, so onSuccess stores the encrypted
        // value in preferences rather than the typed text.
        newPassword = DesUtil.encrypt(newPassword);
        params.addBodyParameter("old_password", DesUtil.encrypt(oldPassword));
        params.addBodyParameter("new_password", newPassword);
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                "http://elearning.example/tm/device/change_password.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog_loading.dismiss();
                        // Only an exact "1" counts as success; any other body, even "1 ", shows
                        // the error toast.
                        if (responseInfo.result.equals("1")) {
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("password", newPassword);
                            edit.commit();
                            ToastUtils.show(context, getResources().getString(R.string.change_password_ok));
                            finish();
                        } else {
                            ToastUtils.show(context, getResources().getString(R.string.change_password_err));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog_loading.dismiss();
                        ToastUtils.show(context, getResources().getString(R.string.network_not_available));
                    }
                });
    }

    /**
     * Checks for empty fields in the order old, new, again and shows a dialog tied to the first
     * empty one, then requires new and again to match exactly. Example: new "abc" and again "abd"
     * show new_again_disaffinity and return false. The old password is never compared with the new
     * one.
     */
    private boolean checkPassword() {
        if (TextUtils.isEmpty(oldPassword)) {
            UIs.showDialog(this, R.string.change_password,
                    et_oldPassword);
        } else if (TextUtils.isEmpty(newPassword)) {
            UIs.showDialog(this, R.string.change_password,
                    et_new_password);
        } else if (TextUtils.isEmpty(againPassword)) {
            UIs.showDialog(this, R.string.change_password,
                    et_again_password);
        } else {
            if (newPassword.equals(againPassword)) {
                return true;
            } else {
                UIs.showDialog(this, R.string.new_again_disaffinity,
                        et_again_password);
            }
        }
        return false;
    }
}
