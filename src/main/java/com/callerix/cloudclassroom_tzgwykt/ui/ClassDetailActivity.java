/*
 * Shows the courses of one class below a header grid of three entry buttons. The courses are
 * downloaded into a per-class JSON file when the network is up, or read from that same file when
 * it is not. parse.getClassCourseList turns the file into courseList, which the adapter shows.
 * Each onStart drops courses that dbHelper has no user-course record for. The header buttons open
 * the class member list, the photo screen or ChatActivity, passing on the "uuid" extra.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.callerix.cloudclassroom_tzgwykt.view.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView list;
	private TextView tv_title;
	private ImageView iv_back;
	private String class_id;
	private String className;
	private GridView gridview;
	private String target;
	/**
	 * Static so that code outside the activity can post message 888; it is cleared in onDestroy.
	 */
	public static Handler handler;
	private int courseType = 9;
	private CourseListAdapter adapter;
	private List<DownCourse> courseList = new ArrayList<DownCourse>();
	private FrameLayout fl_notice;
	private BadgeView badgeView;
	private String projectType;
	private View gridView2;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		 class_id = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("name");
        projectType = getIntent().getStringExtra("projectType");
		findView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Re-shows the current courseList without reloading it.
				case 888:
					adapter.setList(courseList);
					break;
				}
			}
		};

		if (netWorkUtil.isNetworkAvailable()) {
			getClassJson();
		} else {
			target = MyApplication.getUserJsonDir() + "/"
					+ class_id + "_class_course.json";
			courseList = parse.getClassCourseList(
					target, dbHelper, className);
			adapter.setList(courseList);
		}
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void getClassJson() {
		
		dialog_loading.show();
		target = MyApplication.getUserJsonDir() + "/"
				+ class_id + "_class_course.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("class_id", class_id);
		String url = "http://training.example/tm/device/study_project!showOptional.do";
		// projectType "0" fetches required courses; any other value keeps the optional-course URL.
		if(projectType.equals("0")){//获取必修课程
			url = "http://training.example/tm/device/study_project!showRequired.do";
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						// The list is replaced only on success; on failure the previous courseList
						// stays shown.
						courseList = parse.getClassCourseList(target,
								dbHelper,className);
						adapter.setList(courseList);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
					}
				});
	}

	public void findView() {
		// Inflated separately because it becomes the ListView header, not part of the activity
		// layout.
		gridView2 = LayoutInflater.from(this).inflate(R.layout.gridview, null);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(className);
		
		
		gridview = (GridView) gridView2.findViewById(R.id.gridview);
		gridview.setVisibility(View.GONE);

		iv_back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		// The three drawables map, in order, to grid positions 0, 1 and 2, which ItemClickListener
		// switches on.
		int[] resourceID = new int[] { R.drawable.btn_class1,
				R.drawable.btn_class2, R.drawable.btn_class3,
				};
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < resourceID.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", resourceID[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.grideview_item, new String[] { "ItemImage" },
				new int[] { R.id.ItemImage });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		
		// The header takes list position 0, so course rows start at position 1.
		list.addHeaderView(gridView2);
		adapter = new CourseListAdapter(ctx, courseList, courseType);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ctx,
						CourseDetailOneActivity.class);
				// Subtracting 1 undoes the header offset; position 1 opens courseList index 0.
				intent.putExtra("course_id", courseList.get(position - 1).getId());
				intent.putExtra("class_id", class_id);
				intent.putExtra("courseType", 2);
				intent.putExtra("user_course_id", courseList.get(position - 1).getUser_course_id());
				ctx.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so courses whose record has gone from dbHelper drop
		// out of the list.
		updateCourseList();
	}

	protected void updateCourseList() {
		// The thread reads a copy; the courses without a stored record leave the shown list on the
		// main thread, where the adapter reads it.
		final List<DownCourse> courses = new ArrayList<DownCourse>(courseList);
		final List<DownCourse> gone = new ArrayList<DownCourse>();
		new Thread() {
			public void run() {
				super.run();
				// Database lookups run off the main thread, one per course, keyed by course id and
				// user-course id.
				for (int i = 0; i < courses.size(); i++) {
					DownCourse downCourse = courses.get(i);
					User_Course user_course = dbHelper.findUserCourseById(
							downCourse.getId(),downCourse.getUser_course_id());
					if (user_course == null) {
						gone.add(downCourse);
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// removeAll matches items through DownCourse.equals and mutates courseList
						// only on the main thread.
						courseList.removeAll(gone);
						adapter.setList(courseList);
					}
				});
			};
		}.start();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops pending 888 messages before the static reference is cleared.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	};

	/**
	 * 班级功能入口的点击监听
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where
													// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			// 在本例中arg2=arg3
			HashMap<String, Object> item = (HashMap<String, Object>) arg0
					.getItemAtPosition(arg2);
			// 显示所选Item的ItemText
			setTitle((String) item.get("ItemText"));
			Intent intent = new Intent();
			switch (arg2) {
			case 0:// 同学名单
				Bundle bundle = new Bundle();
				// class_id must be numeric text here, because it is parsed to an int group id.
				bundle.putInt("group_id", Integer.parseInt(class_id));
				bundle.putString("uuid", getIntent().getStringExtra("uuid"));
				bundle.putString("name", "同学名单");
				intent.putExtra("bun", bundle);
				intent.setClass(ClassDetailActivity.this, GroupListActivity.class);
				startActivity(intent);
				break;
			case 1:// 班级相册
				intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级相册");
				intent.setClass(ClassDetailActivity.this, PhotoActivity.class);
				startActivity(intent);
				break;
			case 2:// 班级交流
				intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级交流");
				// Only the chat entry forwards the "realname" extra.
				intent.putExtra("realname",getIntent().getStringExtra("realname"));
				intent.setClass(ClassDetailActivity.this, ChatActivity.class);
				startActivity(intent);
				break;
			default:
			}
		}
	}

}
