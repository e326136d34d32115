/*
 * Lists teachers in a grid split into three tabs by teacher type, and opens a course list for a
 * tapped teacher. onCreate creates the three empty lists and points the adapter at the first one,
 * then styles the first tab as selected. It then downloads the teacher JSON to one fixed cache
 * file when online, or reads the existing file and shows a network toast when not. getFileJson
 * parses that file with Gson and, when the status is 1, sorts each teacher into a list by matching
 * its type against three string resources. onClick switches tabs by moving the underline and the
 * highlight and swapping the list the adapter shows.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Teacher;
import com.callerix.cloudclassroom_tzgwykt.bean.TeacherMore;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherMoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout layout01,layout02,layout03; //院内，院外，国外
	private View line01,line02,line03;
	private GridView gridView;
	private ImageView iv_back;
	private TextView tv_nosocomial,tv_lobby,tv_abroad;
	private List<Teacher> nosocomial_list; //院内老师
	private List<Teacher> lobby_list; //院外老师
	private List<Teacher> abroad_list; //国外老师
	private String jsonPath;
	private RecommendTeacherAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_more);
		// One shared cache file, not keyed by any id, so each download overwrites the last.
		jsonPath = MyApplication.getUserJsonDir()+"/teacher_more.json";
		nosocomial_list = new ArrayList<Teacher>();
		lobby_list = new ArrayList<Teacher>();
		abroad_list = new ArrayList<Teacher>();
		initView();
		// The grid starts on the first tab's list, matching the tab styling set below.
		adapter = new RecommendTeacherAdapter(ctx, nosocomial_list, 2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position within whichever list the adapter currently holds, so
				// the teacher opened always belongs to the visible tab.
				Teacher teacher = (Teacher) adapter.getItem(arg2);
				Intent intent = new Intent(ctx,CourseListActivity.class);
				intent.putExtra("type", 11);
				intent.putExtra("teacher_id",teacher.getId());
				intent.putExtra("teacher_name", teacher.getTeacher_name());
				intent.putExtra("name", "课程列表");
				startActivity(intent);	
			}
		});
		
		tv_nosocomial.setTextAppearance(ctx, R.style.VariableCheck_date);
		tv_lobby.setTextAppearance(ctx, R.style.Variable_date_black);
		tv_abroad.setTextAppearance(ctx, R.style.Variable_date_black);
		
		line01.setVisibility(View.VISIBLE);
		line02.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
		if(netWorkUtil.isNetworkAvailable()){
			dialog_loading.show();
			download();
		}else{
			// Offline, the screen still fills from the last saved file before the network toast
			// appears.
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
	}
	
	/**
	 * 初始化组件
	 */
	public void initView(){
		iv_back =(ImageView)findViewById(R.id.iv_back);
		layout01 =(RelativeLayout)findViewById(R.id.linearLayout01);
		layout02 =(RelativeLayout)findViewById(R.id.linearLayout02);
		layout03 =(RelativeLayout)findViewById(R.id.linearLayout03);
		
		line01 = findViewById(R.id.line01);
		line02 = findViewById(R.id.line02);
		line03 = findViewById(R.id.line03);
		
		tv_nosocomial = (TextView)findViewById(R.id.tv_nosocomial);
		tv_lobby = (TextView)findViewById(R.id.tv_lobby);
		tv_abroad = (TextView)findViewById(R.id.tv_abroad);
		
		gridView = (GridView)findViewById(R.id.gview);
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	public void download(){
		String url = "http://portal.example/tm/device/teacher.do";
		netWorkUtil.getHttp().download(url, jsonPath, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog_loading.dismiss();
				// Both outcomes read the file, so a failed download falls back to the copy saved
				// last time.
				getFileJson();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				getFileJson();
			}
		});
	}
	
	public void getFileJson(){
		String json=parse.ReadTxtFile(jsonPath);
		Gson gson=new Gson();
		// Text that FileUtil.isJson rejects yields null and leads to the error toast below, so
		// Gson never parses it.
		TeacherMore teacherMore = FileUtil.isJson(json) ? gson.fromJson(json, TeacherMore.class) : null;
		
		if (teacherMore!=null) {
			
			// Any status other than 1 leaves the lists as they are and shows no toast.
			if(teacherMore.getStatus()==1){
				
				List<Teacher> recommend_teacher = teacherMore.getTeacher();
				for (int i = 0; i < recommend_teacher.size(); i++) {
					String teacher_type = recommend_teacher.get(i).getTeacher_type();
					Teacher teacher = recommend_teacher.get(i);
					// Types must equal one of the three resource strings exactly; a teacher
					// matching none is left out of every tab, and a null type would throw here.
					if (teacher_type.equals(getResources().getString(R.string.nosocomial))) {
						nosocomial_list.add(teacher);
					}else if (teacher_type.equals(getResources().getString(R.string.lobby))){
						lobby_list.add(teacher);
					}else if (teacher_type.equals(ctx.getResources().getString(R.string.abroad))) {
						abroad_list.add(teacher);
					}
				}
			}
			// Points the grid at the first tab's list without changing the tab styling, whichever
			// tab is highlighted.
			adapter.setList(nosocomial_list);
		}else{
			UIs.showToast(ctx, R.string.getdata_err,Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each tab case shows only its own underline, highlights only its own label and swaps the
	 * adapter to its list; the back arrow closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.linearLayout01: //院内
			line01.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			
			tv_nosocomial.setTextAppearance(ctx, R.style.VariableCheck_date);
			tv_lobby.setTextAppearance(ctx, R.style.Variable_date_black);
			tv_abroad.setTextAppearance(ctx, R.style.Variable_date_black);
			
			adapter.setList(nosocomial_list);
			break;
		case R.id.linearLayout02://院外
			line02.setVisibility(View.VISIBLE);
			line01.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			
			tv_lobby.setTextAppearance(ctx, R.style.VariableCheck_date);
			tv_nosocomial.setTextAppearance(ctx, R.style.Variable_date_black);
			tv_abroad.setTextAppearance(ctx, R.style.Variable_date_black);
			
			adapter.setList(lobby_list);
			break;
		case R.id.linearLayout03://国外
			line03.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
			
			tv_abroad.setTextAppearance(ctx, R.style.VariableCheck_date);
			tv_nosocomial.setTextAppearance(ctx, R.style.Variable_date_black);
			tv_lobby.setTextAppearance(ctx, R.style.Variable_date_black);

			adapter.setList(abroad_list);
			break;
		default:
			break;
		}
	}
}
