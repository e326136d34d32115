/*
 * Shows the notices stored in dbHelper for the relation_id extra. Tapping a row marks it read and
 * opens the detail screen with that notice's content. The publish icon appears only when the fabu
 * extra is true and is_class_teacher is non-null and not "0"; tapping it forwards the class_id
 * extra to FabuActivity. Views and click handling are bound by ViewUtils annotations.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.MessageAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Notice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
	@ViewInject(R.id.mListView)
	ListView mListView;
	
	private List<Notice> mNotice = new ArrayList<Notice>();
	private MessageAdapter adapter;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_fabu)
	ImageView iv_fabu;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		ViewUtils.inject(this);
		tv_title.setText(getResources().getString(R.string.notification));
		String relation_id = getIntent().getStringExtra("relation_id");

		boolean fabu = getIntent().getBooleanExtra("fabu", false);

		// For example, fabu true with is_class_teacher "1" shows the icon, while "0", null, or
		// fabu false hides it.
		if (fabu && is_class_teacher != null && !is_class_teacher.equals("0")) {
			iv_fabu.setVisibility(View.VISIBLE);
		} else {
			iv_fabu.setVisibility(View.GONE);
		}

		adapter = new MessageAdapter(this, mNotice);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new lvItemListener());

		// mNotice is replaced by the database list, and the click listener indexes this list by
		// row position, so its order must match what the adapter shows.
		mNotice = dbHelper.getNoticeList(relation_id);
		if (mNotice != null && mNotice.size() > 0) {
			adapter.refreshList(mNotice);
		}

	}

	private class lvItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The read flag is written to the database first, and then the rows are redrawn.
			dbHelper.updateIsRead(mNotice.get(position).getId());
			adapter.notifyDataSetChanged();
			
			Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
			intent.putExtra("content", mNotice.get(position).getContent());
			startActivity(intent);
			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This binding works only because ViewUtils.inject runs in onCreate; no click listeners are
	 * set by hand.
	 */
	@OnClick({ R.id.iv_back, R.id.iv_fabu })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_fabu:
			// class_id is read from the launching intent at click time and passed on unchanged.
			String class_id = getIntent().getStringExtra("class_id");
			Intent intent = new Intent(NotificationActivity.this, FabuActivity.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
