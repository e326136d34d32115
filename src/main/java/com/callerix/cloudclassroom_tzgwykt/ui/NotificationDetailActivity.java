/*
 * Shows the text passed in the "content" extra and closes on the back arrow.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * 通知详情：显示NotificationActivity传来的通知内容（extra "content"）
 */
public class NotificationDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detial);
		findView();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		String content = getIntent().getStringExtra("content");
		// A missing extra shows as empty text.
		tv_content.setText(content == null ? "" : content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow only finishes; no result is set for the caller.
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
