/*
 * Shows one group member's profile from a GroupUser passed as the serializable extra
 * "Serializable" and offers three actions on it. findView fills the avatar, name, mobile, email,
 * introduction and "sex,folk" line, and binds the buttons. onClick opens the dialer or the
 * messaging app with the member's mobile number, or calls addContact. addContact saves the member
 * to the device contacts through the contacts content provider.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupUser;

public class PersonDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Reused by each dial and message click; every click replaces both fields.
	 */
	private Intent intent;
	private Uri uri;
	private GroupUser mUser;
	Boolean flag = true;
	private boolean isInit = false;
	private ImageView imageOpen;
	private FrameLayout fl_desc;
	private boolean isShowShortText = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		// findView reads this object without a null check, so the extra must be present.
		mUser = (GroupUser) getIntent().getSerializableExtra("Serializable");
		// The placeholders are configured before findView starts the avatar load, so they apply to
		// it.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(getResources().getString(R.string.person_detail));
		LinearLayout btn_phone = (LinearLayout) findViewById(R.id.btn_phone);
		LinearLayout btn_message = (LinearLayout) findViewById(R.id.btn_message);
		LinearLayout btn_addContact = (LinearLayout) findViewById(R.id.btn_addContact);
		TextView tv_sex_folk = (TextView) findViewById(R.id.tv_sex_folk);
		btn_phone.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_addContact.setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		TextView tv_post = (TextView) findViewById(R.id.tv_post);
		TextView tv_email = (TextView) findViewById(R.id.tv_email);
		// The avatar is fetched from the member's relative avatar path appended to the fixed host.
		bitmapUtils.display(iv, "http://portal.example/tm" + mUser.getAvatar());
		tv_name.setText(mUser.getRealname());
		tv_email.setText(mUser.getEmail());
		tv_tel.setText(mUser.getMobile());
		tv_post.setText(mUser.getIntroduction());
		tv_sex_folk.setText(mUser.getSex()+","+mUser.getFolk());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent = new Intent(Intent.ACTION_DIAL);
			uri = Uri.parse("tel://" + mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_message:
			intent = new Intent(Intent.ACTION_VIEW);
			// The "smsto:" scheme opens a messaging app addressed to the member's mobile number.
			uri = Uri.parse("smsto:" + mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_addContact:
			// Any exception from the provider inserts is logged here, and because the toast is the
			// last step in addContact, no success message appears.
			try {
				addContact();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 添加联系人
	 * 
	 */
	private void addContact() {
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		// 得到ContentResolver对象
		ContentResolver resolver = getContentResolver();

		// 先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		ContentValues values = new ContentValues();
		// An empty insert creates the raw contact, and the id parsed from the returned URI links
		// the data rows below to it.
		Uri rawContactUri = resolver.insert(uri, values);
		long contactid = ContentUris.parseId(rawContactUri);

		uri = Uri.parse("content://com.android.contacts/data");
		// 向data表插入姓名数据
		values.put("raw_contact_id", contactid);
		// 内容类型
		values.put(ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/name");
		// 联系人名字
		values.put("data1", mUser.getRealname());

		// 向联系人URI添加联系人名字
		resolver.insert(uri, values);
		// Clearing keeps the name fields out of the phone row, which is why raw_contact_id is put
		// again.
		values.clear();

		// 向data表插入电话号码数据
		values.put("raw_contact_id", contactid);
		// 内容类型
		values.put(ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/phone_v2");
		// 联系人的电话号码
		values.put("data1", mUser.getMobile());

		// 向联系人电话号码URI添加电话号码
		resolver.insert(uri, values);
		values.clear();

		// Reached only when none of the three inserts has thrown.
		Toast.makeText(getApplicationContext(), "添加联系人成功",
				Toast.LENGTH_SHORT).show();
	}

}
