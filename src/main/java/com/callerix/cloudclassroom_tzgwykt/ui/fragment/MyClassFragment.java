/*
 * Lists the user's study-project classes under required and optional headings. onCreateView shows
 * the host's loading dialog. When the network is available it downloads the project JSON to a
 * per-user file; otherwise it reads the file saved earlier. Either way getFileJson parses that
 * file into one mixed list of headings and courses, refreshes the adapter and dismisses the
 * dialog. Tapping a course whose status is 0 opens its class detail.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.StudyProjectAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.StudyProjectBean;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyClassFragment extends BaseFragment {
	private View view;
	private ListView listView;
	/**
	 * Mixed list shared with the adapter: String entries are section headings and
	 * StudyProjectCourseBean entries are courses.
	 */
	private ArrayList<Object> mCourseList;
	private StudyProjectAdapter mStudyProjectAdapter;
	/**
	 * List size right after the required section, which is where the optional heading goes. For
	 * example, a heading plus 3 required courses gives 4.
	 */
	private int mCurrent;
	private MainActivity parentActivity;
	/**
	 * Fixed per-user file. The download writes it and getFileJson reads it, so an offline start
	 * shows the last data downloaded.
	 */
	private String mPath = MyApplication.getUserJsonDir()+"/study_project.json";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_class, null);
		findView();
		mCourseList = new ArrayList<Object>();
		mStudyProjectAdapter = new StudyProjectAdapter(ctx, mCourseList);
		listView.setAdapter(mStudyProjectAdapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		parentActivity.dialog_loading.show();
		if (netWorkUtil.isNetworkAvailable()) {
			downloadData();
		}else{
			getFileJson();
		}
		return view;
	}

	public void findView() {
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object obj = mCourseList.get(position);
				// Heading rows are Strings and do nothing when tapped.
				if(obj instanceof StudyProjectBean.StudyProjectCourseBean){
					StudyProjectBean.StudyProjectCourseBean course = ((StudyProjectBean.StudyProjectCourseBean) obj);
					if(course.getStatus() == 0){
						Intent intent = new Intent();
						intent.putExtra("class_id", course.getId()+"");
						intent.putExtra("name", course.getClass_name());
						// Rows after mCurrent belong to the optional section. With mCurrent 4,
						// position 5 gives "1" and position 2 gives "0".
						String projectType = position>mCurrent?"1":"0";
						intent.putExtra("projectType", projectType);
						intent.setClass(getActivity(), ClassDetailActivity.class);
						startActivity(intent);
					}else{
						UIs.showToast(getActivity(), "该班已结束，不能进行学习", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	
	public void downloadData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(
				HttpRequest.HttpMethod.POST,
				"http://portal.example/tm/device/study_project.do",
				mPath, params,
				true, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// Success and failure both parse mPath; on failure this shows whatever
						// file was saved before, if any.
						MyClassFragment.this.getFileJson();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MyClassFragment.this.getFileJson();
					}
				});
	}
	
	private void getFileJson(){
		String json = FileUtil.ReadTxtFile(mPath);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			StudyProjectBean mBean = gson.fromJson(json, StudyProjectBean.class);
			if (mBean != null) {
				List<StudyProjectBean.StudyProjectBean2> required = mBean.getRequired();
				List<StudyProjectBean.StudyProjectBean2> optional = mBean.getOptional();
				if (required != null && required.size()>0) {
					mCourseList.add("必修");
					// Only the courses of the first required project are listed.
					mCourseList.addAll(required.get(0).getCourse());
				}
				// Set even when there are no required courses, in which case it is 0.
				mCurrent = mCourseList.size();
				if (optional != null && optional.size()>0) {
					mCourseList.add("选修");
					mCourseList.addAll(optional.get(0).getCourse());
				}
				mStudyProjectAdapter.notifyDataSetChanged();
			}
		}
		// Dismissed also when the file is missing or not JSON, so the dialog closes whatever the
		// data.
		parentActivity.dialog_loading.dismiss();
	}
}
