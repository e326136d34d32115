/*
 * Lists the user's groups, switching with two radio buttons between the joined groups and all
 * groups. The list is downloaded into a JSON file and then parsed from that file. The screen
 * therefore also works offline from the last saved copy, and a failed download still shows the old
 * data. The isAll flag picks which list goes to the adapter. Only joined groups can be opened,
 * which starts GoGroupActivity with the group's details.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.GroupListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

/**
 * 群组
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GroupListAdapter adapter;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tView;
	@ViewInject(R.id.mList)
	ListView mListView;
	@ViewInject(R.id.onjoin)
	RadioButton rb_onljoin;
	@ViewInject(R.id.allgroup)
	RadioButton rb_allgroup;
	@ViewInject(R.id.rg_group)
	RadioGroup rg_group;
	/**
	 * Saved copy of the group list. It is overwritten by each download and read again on every
	 * refresh.
	 */
	private String jsonPath;
	private int status;
	/**
	 * Subset of groupLists whose status is 1, treated as joined. It is rebuilt on each refresh.
	 */
	private ArrayList<GroupList> joinList = new ArrayList<>();
	private ArrayList<GroupList> groupLists = new ArrayList<>();

	boolean isAll = false; // false:已加入的群组,true:所有群组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		jsonPath = MyApplication.getUserJsonDir() + "/" + "group.json";
		// The adapter starts on the empty groupLists. The real data arrives through setData once
		// showUI runs.
		adapter = new GroupListAdapter(this, groupLists, dialog_loading, isAll);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Choosing "all" downloads again when online. Choosing "joined" never goes to the network
		// and only filters the saved file.
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.allgroup:
					isAll = true;
					if (netWorkUtil.isNetworkAvailable()) {
						dialog_loading.show();
						DownLoadJson();
					} else {
						showUI();
					}
					break;
				case R.id.onjoin:
					isAll = false;
					groupLists = parse.getGroup(jsonPath);
					joinList = new ArrayList<GroupList>();
					// For example, statuses [1, 0, 1] give a joinList with the first and third
					// groups.
					for (int i = 0; i < groupLists.size(); i++) {
						status = groupLists.get(i).getStatus();
						if (status == 1) {
							joinList.add(groupLists.get(i));
						}
					}
					adapter.setData(joinList, isAll);
					break;
				default:
					break;
				}
			}
		});

		// First load follows the same online/offline choice as the "all" button. With isAll still
		// false, the joined list is shown.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownLoadJson();
		} else {
			showUI();
		}
	}

	/**
	 * Posts user_id and writes the response to jsonPath. Both callbacks end in showUI, so a
	 * failure falls back to whatever file is already saved.
	 */
	public void DownLoadJson() {
		String url = "http://elearning.example/tm/device/group!list.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						showUI();
					}
				});
	}

	/**
	 * Parses the file again, rebuilds both lists and passes the one selected by isAll to the
	 * adapter.
	 */
	private void showUI() {
		joinList = new ArrayList<GroupList>();
		groupLists = parse.getGroup(jsonPath);
		for (int i = 0; i < groupLists.size(); i++) {
			status = groupLists.get(i).getStatus();
			if (status == 1) {
				joinList.add(groupLists.get(i));
			}
		}
		if (isAll)
			adapter.setData(groupLists, true);
		else
			adapter.setData(joinList, false);
	}

	private void setRadioButtonNotSelected() {
		rb_onljoin.setTextAppearance(this, R.style.RadioButton);
		rb_allgroup.setTextAppearance(this, R.style.RadioButton);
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
	 * The item comes from the adapter's current list, joined or all. Groups whose status is not 1
	 * do nothing when tapped. The bundle keys match what GoGroupActivity reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(ctx, GoGroupActivity.class);
		Bundle bundle = new Bundle();
		GroupList grouplist = (GroupList) adapter.getItem(position);
		if (grouplist.getStatus() == 1) {
			bundle.putString("group_name", grouplist.getGroup_name());
			bundle.putInt("group_id", grouplist.getId());
			bundle.putString("uuid", grouplist.getUuid());
			i.putExtra("bun", bundle);
			ctx.startActivity(i);
		}

	}
}
