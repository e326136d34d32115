/*
 * Member list screen used for both a class roster and a group's members. A search box filters the
 * list. onCreate reads the id, uuid and title from the "bun" bundle, then downloads the member
 * JSON to a file named after the uuid, or reads the saved copy when offline. shouUI parses that
 * file into userList, the full list that the search falls back to when its text is cleared.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.UserAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupUser;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 班级 ，群组通用的UI.
 */
public class GroupListActivity extends BaseActivity implements
		View.OnClickListener, SearchView.OnQueryTextListener {
	private ListView mListView;
	private UserAdapter adapter;
	private SearchView searchView;

	/**
	 * A separate file per uuid, so each group's members are saved on their own.
	 */
	private String jsonPath;
	private int group_id;
	private TextView mTitle;
	@SuppressWarnings("unused")
	private String stuName, uu_id, class_id, name;
	private ArrayList<GroupUser> userList = new ArrayList<GroupUser>();

	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		// All three values must be in the "bun" bundle. A null name would make the title check in
		// DownLoadJson fail.
		group_id = getIntent().getBundleExtra("bun").getInt("group_id");
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		name = getIntent().getBundleExtra("bun").getString("name");

		findView();
		mTitle.setText(name);
		// For example, uuid "abc" gives "<user json dir>/abc_user.json".
		jsonPath = MyApplication.getUserJsonDir() + "/" + uu_id + "_user.json";
		netWorkUtil = NetWorkUtil.getInstance(this);
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownLoadJson(group_id + "");
		} else {
			shouUI();
		}

	}

	/**
	 * 群组数据
	 * 
	 * @param group_id
	 */
	private void DownLoadJson(String group_id) {
		String url = "http://elearning.example/tm/device/group!user.do";
		RequestParams params = new RequestParams();
		if (name.equals("同学名单")) {
			url = "http://elearning.example/tm/device/clazz!user.do";
			params.addBodyParameter("class_id", group_id);
		} else {
			params.addBodyParameter("group_id", group_id);
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						shouUI();
					}

					// Even on failure, any saved file is still shown before the network toast.
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						shouUI();
						UIs.showToast(GroupListActivity.this, getResources()
								.getString(R.string.network_not_available), Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 显示UI
	 */
	private void shouUI() {
		// userList is replaced here and is the unfiltered source that onQueryTextChange restores.
		userList = parse.getGroupUser(jsonPath);
		adapter.setData(userList);
	}

	private void findView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		searchView = (SearchView) findViewById(R.id.search);
		mListView = (ListView) findViewById(R.id.mList);
		// The adapter is built while userList is still empty. Data comes later through setData.
		adapter = new UserAdapter(this, userList);
		mListView.setAdapter(adapter);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		// Submit is disabled because the list filters as the user types.
		searchView.setSubmitButtonEnabled(false);
		iv_back.setOnClickListener(this);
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

	/**
	 * Clearing the text restores the whole list. Any other text goes to the adapter's Filter, and
	 * the list updates when the filter's results arrive.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (TextUtils.isEmpty(newText)) {
			adapter.setData(userList);
		} else {
			adapter.getFilter().filter(newText);
		}
		return true;
	}

	/**
	 * Returning false leaves a submit to the SearchView's default handling. The filtering in
	 * onQueryTextChange already covers the typed text.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
