/*
 * Lists subjects from a cached micro.json file and opens a course list for the tapped subject.
 * When online, it shows the loading dialog and downloads the file; on success or failure alike it
 * parses whatever is on disk, so a previously downloaded copy still appears if the request fails.
 * Offline, it parses the cached file directly. getFileJson builds Subject objects only when the
 * JSON status is 1 and then refreshes the adapter in a single call.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroActivity extends BaseActivity implements View.OnClickListener {
	private String user_id;
	private TextView tv_title;
	private ImageView iv_back;
	private ListView listView;
	private ArrayList<Subject> list;
	private SubjectListAdapter adapter;
	/**
	 * One path is shared by download and getFileJson, so the downloaded file is also the offline
	 * cache.
	 */
	private String jsonPath = MyApplication.getUserJsonDir() + "/micro.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro);

		// The id comes from the launching intent and is posted as the user_id parameter.
		user_id = getIntent().getStringExtra("user_id");

		intiView();
		// The adapter starts on an empty list, and rows appear when getFileJson calls refresh.
		list = new ArrayList<Subject>();
		adapter = new SubjectListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Subject micro = (Subject) adapter.getItem(position);

				Intent intent = new Intent(ctx, CourseListActivity.class);
				// The tapped subject's id is forwarded together with the fixed type value 8 and a
				// title.
				intent.putExtra("type", 8);
				intent.putExtra("subject_id", micro.getId());
				intent.putExtra("name", "课程列表");
				ctx.startActivity(intent);
			}

		});

		if (netWorkUtil.isNetworkAvailable()) {
			// The dialog is shown only on the network path, but getFileJson dismisses it on both
			// paths.
			dialog_loading.show();
			download();
		} else {
			getFileJson(jsonPath);
		}
	}

	public void intiView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listView = (ListView) findViewById(R.id.listView);

		iv_back.setOnClickListener(this);
	}

	public void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/subject!microcourse.do", jsonPath, params, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				getFileJson(jsonPath);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Parsing the existing file on failure shows the last successful download instead
				// of an empty list.
				getFileJson(jsonPath);
			}
		});
	}

	public void getFileJson(String jsonPath) {
		// Dismissing before parsing closes the dialog even when the JSON is invalid.
		dialog_loading.dismiss();
		String json = FileUtil.ReadTxtFile(jsonPath);
		ArrayList<Subject> microsList = new ArrayList<Subject>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing status throws JSONException and is caught below; any status other than 1
			// leaves the list unchanged.
			int status = jsonObject.getInt("status");
			if (status == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("subject");
				for (int i = 0; i < jsonArray.length(); i++) {
					Subject micro = new Subject();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// The opt getters return 0 or an empty string for missing keys, so one
					// incomplete entry does not abort the loop.
					micro.setId(jsonObject2.optInt("id"));
					micro.setName(jsonObject2.optString("name"));
					micro.setCreate_time(jsonObject2.optString("create_time"));
					micro.setTotal_period(jsonObject2.optInt("total_period"));
					micro.setType(jsonObject2.optInt("type"));
					micro.setLogo1(jsonObject2.optString("logo1"));
					micro.setLogo2(jsonObject2.optString("logo2"));
					micro.setCourse_count(jsonObject2.optInt("course_count"));
					microsList.add(micro);
				}
				adapter.refresh(microsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
