/*
 * Shows the app version, read from the app object inherited from the base activity, and closes on
 * the back arrow; nothing else happens on this screen.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findView();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The version text is built once in onCreate, so it is not refreshed while the screen
		// stays open.
		tv_version.setText("版本号：" + app.getVersion());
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
}
