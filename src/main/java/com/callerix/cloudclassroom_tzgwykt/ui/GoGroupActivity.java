/*
 * Menu screen for one class or group. It is opened with a "bun" bundle that holds the group name,
 * numeric id and uuid. Each menu row starts another screen and passes the uuid on. Rows use
 * different hand-offs: a bundle, plain extras, or a "relation_id" extra. Each time the screen
 * becomes visible, a badge shows the count of new notices stored locally for this uuid.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.view.BadgeView;

/**
 * 班级
 */
public class GoGroupActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView title;
	private String name;
	private int group_id;
	private String uu_id;
	private RelativeLayout mLiner1, mLiner2, mLiner3, mLiner4, mLiner5;
	private BadgeView badgeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gogroup);

		// These keys match the bundle that GroupActivity.onItemClick builds. The bundle must be
		// present, or these reads fail.
		name = getIntent().getBundleExtra("bun").getString("group_name");
		group_id = getIntent().getBundleExtra("bun").getInt("group_id");
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		findView();
		title.setText(name);

	}

	/**
	 * Done in onStart rather than onCreate so the count is read again when the user comes back
	 * from another screen. For example, a count of 3 shows "3", and 0 hides the badge.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		int size = dbHelper.getIntNewNotice(uu_id);
		if (size > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("" + size + "");
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	private void findView() {
		title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mLiner1 = (RelativeLayout) findViewById(R.id.liner1);
		mLiner4 = (RelativeLayout) findViewById(R.id.liner4);
		mLiner5 = (RelativeLayout) findViewById(R.id.liner5);
		mLiner2 = (RelativeLayout) findViewById(R.id.liner2);
		mLiner3 = (RelativeLayout) findViewById(R.id.liner3);
		badgeView = (BadgeView) findViewById(R.id.badgeView);
		iv_back.setOnClickListener(this);
		mLiner1.setOnClickListener(this);
		mLiner2.setOnClickListener(this);
		mLiner3.setOnClickListener(this);
		mLiner4.setOnClickListener(this);
		mLiner5.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// GroupListActivity reads group_id, uuid and name from a "bun" bundle. It uses the name as
		// its title and to choose which member list it requests.
		case R.id.liner1:
			Intent intent0 = new Intent(this, GroupListActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("group_id", group_id);
			bundle.putString("uuid", uu_id);
			bundle.putString("name", getResources().getString(R.string.grouplist));
			intent0.putExtra("bun", bundle);
			startActivity(intent0);
			break;
		// PhotoActivity and ChatActivity take the uuid and a fixed title as plain extras, not
		// inside a bundle.
		case R.id.liner2:
			Intent intent1 = new Intent();
			intent1.setClass(this, PhotoActivity.class);
			intent1.putExtra("uuid", uu_id);
			intent1.putExtra("name", "班级相册");
			startActivity(intent1);
			break;
		case R.id.liner3:
			Intent intent2 = new Intent();
			intent2.setClass(this, ChatActivity.class);
			intent2.putExtra("uuid", uu_id);
			intent2.putExtra("name", "班级交流");
			startActivity(intent2);
			break;
		// TeachResActivity gets a bundle holding only the uuid.
		case R.id.liner4:
			Intent intent3 = new Intent(this, TeachResActivity.class);

			Bundle bundle1 = new Bundle();
			bundle1.putString("uuid", uu_id);
			intent3.putExtra("bun", bundle1);
			startActivity(intent3);
			break;
		// Passes the uuid as "relation_id". It is the same key used for the new-notice count in
		// onStart.
		case R.id.liner5:
			Intent intent4 = new Intent(this, NotificationActivity.class);
			intent4.putExtra("relation_id", uu_id);
			startActivity(intent4);
			break;

		default:
			break;
		}

	}

}
