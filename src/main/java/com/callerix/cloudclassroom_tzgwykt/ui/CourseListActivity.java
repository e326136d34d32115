/*
 * Shows one list of courses in a mode picked by the integer "type" extra, and fetches, caches and
 * deletes them against a remote training service and a local database. putValue chooses an
 * endpoint url and a cache file path coursePath for each mode, then DownloadJson posts the request
 * and writes the reply to that file. On success getFileJson copies the parsed courses into the
 * database and then calls getViewData; on failure or when offline getViewData is called directly
 * and rebuilds courseList from the database or the cached file. Mode 5 adds period and year/month
 * pickers that go through DownloadNewOrHotJson, which fills the list straight from the file, and
 * mode 4 adds an edit mode with multi-select deletion and a storage bar. The download callbacks
 * read the fields url and coursePath, so each caller sets both before starting a request.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.AssignAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.DateAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.MonthDateAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.ViewHolder;
import com.callerix.cloudclassroom_tzgwykt.bean.Assign;
import com.callerix.cloudclassroom_tzgwykt.bean.Channel;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseBean;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourseBean;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.tools.ActionSheet;
import com.callerix.cloudclassroom_tzgwykt.tools.ActionSheet.OnActionSheetSelected;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.HorizontalListViewdate;
import com.callerix.cloudclassroom_tzgwykt.widget.DelSlideListView;
import com.callerix.cloudclassroom_tzgwykt.widget.OnDeleteListioner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the sliding list's delete callbacks, the action sheet's button callback and a dialog
 * cancel listener; onBack and onCancel have empty bodies.
 */
public class CourseListActivity extends BaseActivity implements
		OnDeleteListioner, OnActionSheetSelected,
		OnCancelListener {
	@ViewInject(R.id.delListView)
	DelSlideListView mListView;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.times_date)
	RelativeLayout rl_date;
	@ViewInject(R.id.times_riqi)
	HorizontalListViewdate hl_rq;
	@ViewInject(R.id.times_month)
	HorizontalListViewdate hl_month;
	@ViewInject(R.id.times_year)
	HorizontalListViewdate hl_year;
	@ViewInject(R.id.btn_select)
	ImageView iv_date;
	@ViewInject(R.id.tv_pici)
	TextView tv_pici;
	@ViewInject(R.id.tv_edit)
	TextView tv_edit;
	@ViewInject(R.id.include_new)
	View include_new;
	@ViewInject(R.id.pb_size)
	ProgressBar pb_size;
	@ViewInject(R.id.pb_tv)
	TextView pb_tv;
	@ViewInject(R.id.download_bottom)
	RelativeLayout download_bottom;
	@ViewInject(R.id.tv_qx)
	TextView tv_qx;
	@ViewInject(R.id.tv_sc)
	TextView tv_sc;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.hsv_content)
	LinearLayout hsv_content;
	@ViewInject(R.id.hsv_view)
	HorizontalScrollView hsv_view;
	@ViewInject(R.id.ll_main)
	LinearLayout ll_main;

	/**
	 * courseList is the list handed to the adapter. Most loaders replace it with a new list and
	 * call adapter.setList, so code that edits it in place, such as edit mode and deletion, must
	 * call notifyDataSetChanged itself.
	 */
	private CourseListAdapter adapter;
	private List<DownCourse> courseList = new ArrayList<DownCourse>();

	private int courseType;
	/**
	 * The cache file the current request is written to and later read back from. It is also the
	 * offline fallback, so each distinct query (mode, subject, teacher, period or month) builds
	 * its own file name.
	 */
	private String coursePath;
	private String url;
	/**
	 * Holds the value passed to onDelete until the action sheet reports its button, so
	 * onClick(int) can hand it to deleteItem.
	 */
	private int delId;
	private DateAdapter periods_dateAdapter;
	/**
	 * Labels for the five period tabs built by DatePicker; their positions line up with the day
	 * counts 30, 60, 90, 182 and 365 used there.
	 */
	String[] periods = { "30天", "60天", "90天", "半年", "一年" };
	String[] periods_date = { "30", "60", "90", "半年", "一年" };
	private String name;
	private int subject_id;
	private int teacher_id;
	private String teacher_name;
	private int unelective_user_course_id;

	/**
	 * Position in the year list last tapped in MonthlyPicker; month taps combine it with the
	 * tapped month to form the request date.
	 */
	protected int selectYear;
	/**
	 * True while the year/month pickers are shown instead of the period list; each btn_select tap
	 * flips it.
	 */
	private boolean isYearsHiden = false;
	private String[] months;
	/**
	 * Edit mode flag: while it is true, row taps toggle checkboxes instead of opening a course.
	 */
	private boolean visflag = false;
	/**
	 * Tracks which of its two labels tv_qx shows, and whether its next tap checks or clears every
	 * row.
	 */
	private boolean visall = false;
	/**
	 * Year tabs built by getYWCdate or getGCJTYear, kept so that a tap can reset every tab's style
	 * before marking the tapped one.
	 */
	private ArrayList<View> view_list;
	/**
	 * The last list read successfully from a new-course or hot-course file. A reply with a status
	 * other than 1 leaves it unchanged, so the previous list is shown again.
	 */
	private List<DownCourse> newORhotcourse = new ArrayList<DownCourse>();
	private PopupWindow mPopupWindow;
	/**
	 * Batches loaded from the database. The popup's click handler indexes this list by row
	 * position, so initPopup reloads it before building the adapter.
	 */
	private List<Assign> assignNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_course);
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so no view
		// field may be used before this call.
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		// When an extra is missing, type defaults to mode 0 and the ids default to 0.
		courseType = getIntent().getIntExtra("type", 0);
		subject_id = getIntent().getIntExtra("subject_id", 0);
		name = getIntent().getStringExtra("name");
		teacher_id = getIntent().getIntExtra("teacher_id", 0);
		teacher_name = getIntent().getStringExtra("teacher_name");
		tv_title.setText(name);

		// UNSPECIFIED specs make the back button and edit label report their natural sizes before
		// layout, so the title can take the rest of the width. For example, a 1080-pixel screen
		// with a 120-pixel button and a 100-pixel label leaves the title at least 860.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		iv_back.measure(w, h);
		int width = iv_back.getMeasuredWidth();
		tv_edit.measure(w, h);
		int tv_width = tv_edit.getMeasuredWidth();
		tv_title.setMinWidth(MyApplication.getWidth() - width - tv_width);
		courseList = new ArrayList<DownCourse>();
		adapter = new CourseListAdapter(ctx, courseList, courseType);
		mListView.setAdapter(adapter);
		mListView.setDeleteListioner(this);
		adapter.setOnDeleteListioner(this);
		// putValue runs after the adapter is attached, because its offline paths call
		// adapter.setList right away.
		putValue();

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap toggles the row's checkbox and stores the result in the row's
				// flag, which tv_sc later reads to build the delete list.
				if (visflag) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.checkBox.toggle();
					adapter.list.get(position).setFlag(
							holder.checkBox.isChecked());
					// num counts unchecked rows. With 5 rows and 2 checked, num is 3 and 5 > 3
					// takes the first branch; only a list with no checked rows reaches the else
					// branch.
					int num = 0;
					for (int i = 0; i < adapter.list.size(); i++) {
						if (!adapter.list.get(i).isFlag()) {
							num++;
						}
					}
					if (adapter.list.size() > num) {
						visall = false;
						tv_qx.setText("全选");
					} else {
						visall = true;
						tv_qx.setText("取消");
					}
				} else {
					DownCourse item = (DownCourse) adapter.getItem(position);
					int course_id = item.getId();
					// Stays -1 for modes other than 1, 2 and 3.
					int user_course_id = -1;
					if (courseType == 1) {
						user_course_id = dbHelper.getUserCourseId(course_id);
					} else if (courseType == 2 || courseType == 3) {
						user_course_id = dbHelper
								.getOptionalUserCourseId(course_id);
					}
					Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
					intent.putExtra("course_id", item.getId());
					intent.putExtra("user_course_id", user_course_id);
					intent.putExtra("assign_id", item.getAssign_id());
					intent.putExtra("assign_name", tv_title.getText()
							.toString());
					intent.putExtra("user_course_id",
							item.getUser_course_id());
					// Maps this screen's mode to the detail screen's courseType: 0 becomes -1, 1
					// becomes 0 and 2 becomes 1. Other modes put no courseType extra.
					if (courseType == 0) {
						intent.putExtra("courseType", -1);
					} else if (courseType == 1) {
						intent.putExtra("courseType", 0);
					} else if (courseType == 2) {
						intent.putExtra("courseType", 1);
					}
					ctx.startActivity(intent);
				}
			}

		});

	}

	/**
	 * Sets url and coursePath for the mode and starts the first load. Every network mode reaches
	 * DownloadJson, while mode 4 only reads the database and storage and never touches the
	 * network.
	 */
	public void putValue() {
		RequestParams params = new RequestParams();
		switch (courseType) {
		case 0:// 未学习必修课列表
			params.addBodyParameter("user_id", user_id);
			coursePath = MyApplication.getUserJsonDir()
					+ "/unstudied_bixiu_course.json";
			url = "http://training.example/tm/device/course!assign.do";
			DownloadJson(params);
			// Only mode 0 shows tv_pici, which opens the batch popup.
			tv_pici.setVisibility(View.VISIBLE);
			break;

		case 1:// 所有已学习过的课程
		case 2:// 所有已选择的课程
		case 3:// 完成学时人的课程
			params.addBodyParameter("user_id", user_id);
			// Modes 1, 2 and 3 share one request and one cache file; they differ only in how
			// getViewData reads the database afterwards.
			coursePath = MyApplication.getUserJsonDir() + "/user_course.json";
			url = "http://training.example/tm/device/user_course.do";
			DownloadJson(params);
			break;

		case 4:// 已经下载课程的列表
			tv_edit.setVisibility(View.VISIBLE);
			download_bottom.setVisibility(View.VISIBLE);
			// Mode 4 starts outside edit mode: the storage bar is visible and the selection bar ll
			// is hidden, which is the state that tv_edit toggles from.
			ll.setVisibility(View.GONE);
			getFreeSpace();
			getViewData();
			break;

		case 5:// 最新课程列表
			include_new.setVisibility(View.VISIBLE);
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("type", "1");
			// The first load uses the 30-day period. This matches period tab 0 and the file name
			// 30_newcourse.json that DatePicker builds for that tab.
			params.addBodyParameter("date", "30");
			coursePath = MyApplication.getUserJsonDir() + "/30"
					+ "_newcourse.json";
			url = "http://training.example/tm/device/channel!newCourse.do";
			// DatePicker wires up the period list before the download starts, so the tabs can be
			// used while the request runs.
			DatePicker();
			DownloadJson(params);
			break;

		case 6:// 热点课程列表
			params.addBodyParameter("user_id", user_id);
			coursePath = MyApplication.getUserJsonDir() + "/hostcourse.json";
			url = "http://training.example/tm/device/channel!hot.do";
			DownloadJson(params);
			break;

		case 7:// 其他类型的课程列表
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("channel_id", String.valueOf(subject_id));
			coursePath = MyApplication.getUserJsonDir() + "/testcourse"
					+ subject_id + ".json";
			url = "http://training.example/tm/device/channel!course.do";
			DownloadJson(params);
			break;

		case 8: // 专题下的课程——课程列表的
		case 10:
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("subject_id", subject_id + "");
			// Modes 8, 10 and 12 build the same path from subject_id, so they share one cache file
			// per subject.
			coursePath = MyApplication.getUserJsonDir() + "/" + subject_id
					+ "course.json";
			url = "http://training.example/tm/device/course!list.do";
			DownloadJson(params);
			break;

		case 11:// 讲师的课程
			params.addBodyParameter("teacher_id", teacher_id + "");
			params.addBodyParameter("user_id", user_id);
			coursePath = MyApplication.getUserJsonDir() + "/" + teacher_id
					+ "teacher.json";
			url = "http://training.example/tm/device/teacher!course.do";
			DownloadJson(params);
			break;

		case 12:// 根据年份而定的专题
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("subject_id", subject_id + "");
			coursePath = MyApplication.getUserJsonDir() + "/" + subject_id
					+ "course.json";
			url = "http://training.example/tm/device/course!list.do";
			DownloadJson(params);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one tab in hsv_content for each entry of DateUtil.Arr_YearsDate, each a quarter of
	 * the screen wide, and loads the database courses for the tapped year. Tab 0 gets a fixed
	 * label instead of its year, and it is selected and loaded while the tabs are being built.
	 */
	private void getYWCdate() {
		view_list = new ArrayList<View>();
		final String[] years = DateUtil.Arr_YearsDate();
		for (int i = 0; i < years.length; i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_ywcdate, null);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			final View line = view.findViewById(R.id.line);
			if (i == 0) {
				tv.setText("本年度");
			} else {
				tv.setText(years[i] + "年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(view);
			hsv_content.addView(view, MyApplication.getWidth() / 4, LayoutParams.MATCH_PARENT);
			tv.setTextAppearance(ctx,
					R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			// j is copied into a final local so each click handler keeps its own tab index.
			final int j = i;
			if (i == 0) {
				tv.setTextAppearance(ctx,R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
				courseList = dbHelper.getCourseListYWC(years[0]);
				adapter.setList(courseList);
				if (courseList.size() > 0) {
					mListView.setSelection(0);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls one fifth of the screen width per tab index. For a 1080-pixel width
					// the step is (int)(216 + 0.5f) = 216, so tab 3 scrolls to 432.
					hsv_view.smoothScrollTo((j - 1)
							* (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
					// Every tab is reset to the plain style first, so exactly one tab is
					// highlighted after the tap.
					for (View views : view_list) {
						TextView tv = (TextView) views.findViewById(R.id.tv);
						View line = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx,
								R.style.Variable_date_black);
						line.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					courseList = dbHelper.getCourseListYWC(years[j]);
					adapter.setList(courseList);
					if (courseList.size() > 0) {
						mListView.setSelection(0);
					}
				}
			});
		}
	}

	// ** 下载课程的json数据 */
	private void DownloadJson(RequestParams params) {
		// With a network, success goes through getFileJson so the database is updated before the
		// list is rebuilt. A failed request, or no network at all, rebuilds the list from whatever
		// the database or the old file already holds.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
					coursePath, params, true, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog_loading.dismiss();
							getFileJson();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog_loading.dismiss();
							getViewData();
						}
					});
		} else {
			getViewData();
		}
	}

	/**
	 * Variant used by the period and month pickers. On success it reads the file written to
	 * coursePath straight into the list without touching the database; on failure or offline it
	 * falls back to getErrdata, which reads the same path if an earlier download left a file
	 * there.
	 */
	private void DownloadNewOrHotJson(RequestParams params) {
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
					coursePath, params, true, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog_loading.dismiss();
							String json = FileUtil.ReadTxtFile(coursePath);
							Gson gson = new Gson();
							DownCourseBean newJson = FileUtil.isJson(json) ? gson.fromJson(json,
									DownCourseBean.class) : null;
							// On a non-1 status or a body that is not JSON newORhotcourse keeps its
							// previous contents, so the last good list is shown again.
							if (newJson != null && newJson.getStatus() == 1) {
								newORhotcourse = newJson.getCourse();
							}
							// A new list is filled from newORhotcourse, so later removals from
							// courseList do not change the kept list.
							courseList = new ArrayList<DownCourse>();
							courseList.addAll(newORhotcourse);
							adapter.setList(courseList);
							if (courseList.size() > 0) {
								mListView.setSelection(0);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog_loading.dismiss();
							getErrdata();
						}
					});
		} else {
			getErrdata();
		}
	}

	/**
	 * Offline fallback for the pickers. It shows the contents of the cached file for the current
	 * coursePath, for example 60_newcourse.json after the 60-day tab, and an empty list when that
	 * file is missing or not JSON.
	 */
	private void getErrdata() {
		if (fileIsExists(coursePath)) {
			String json = FileUtil.ReadTxtFile(coursePath);
			if(json != null && FileUtil.isJson(json)){
				Gson gson = new Gson();
				DownCourseBean newJson = gson.fromJson(json,
						DownCourseBean.class);
				if (newJson != null && newJson.getStatus() == 1) {
					newORhotcourse = newJson.getCourse();
				}
				courseList = new ArrayList<DownCourse>();
				courseList.addAll(newORhotcourse);
				adapter.setList(courseList);
				if (courseList.size() > 0) {
					mListView.setSelection(0);
				}
			} else {
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
				if (courseList.size() > 0) {
					mListView.setSelection(0);
				}
			}
		} else {
			courseList = new ArrayList<DownCourse>();
			adapter.setList(courseList);
			if (courseList.size() > 0) {
				mListView.setSelection(0);
			}
		}
	}

	/**
	 * Copies a freshly downloaded reply into the database according to the mode, then always ends
	 * in getViewData. A reply that is not JSON skips the database step entirely, and mode 4 has no
	 * case here because it never downloads.
	 */
	private void getFileJson() {
		String json = FileUtil.ReadTxtFile(coursePath);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			switch (courseType) {
			case 0:// 未学习必修课列表
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(json);
					int status = jsonObj.getInt("status");
					if (status == 1) {
						// For mode 0 the course and batch lists are parsed again from the file by
						// path, not from the json string already read.
						final List<Course> course = parse
								.getCourseList(coursePath);
						parse.getAssignList(coursePath);
						dbUtil.configAllowTransaction(true); // 放入事务
						for (int i = 0; i < course.size(); i++) {
							// A courseware_type of 6 is stored as 1; every branch below applies
							// the same rewrite before saving.
							if (course.get(i).getCourseware_type() == 6) {
								course.get(i).setCourseware_type(1);
							} 
							// Deleting by id before each save replaces any stored row for the same
							// course, so a repeated download leaves no duplicate rows.
							dbUtil.delete(
									Course.class,
									WhereBuilder.b("id", "=",
											course.get(i).getId()));
							dbUtil.save(course.get(i));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case 1:// 所有已学习过的课程
			case 2:// 所有已选择的课程
			case 3:// 完成学时人的课程
				parse.saveAllUserCourse(json, dbHelper);
				break;
			case 5:// 最新课程列表
			case 6:// 热点课程列表
				CourseBean new_hot_bean = gson.fromJson(json, CourseBean.class);
				if (new_hot_bean.getStatus() == 1) {
					List<Course> course = new_hot_bean.getCourse();
					dbUtil.configAllowTransaction(true); // 放入事务
					try {
						for (int i = 0; i < course.size(); i++) {
							if (course.get(i).getCourseware_type() == 6) {
								course.get(i).setCourseware_type(1);
							} 
							dbUtil.delete(
									Course.class,
									WhereBuilder.b("id", "=",
											course.get(i).getId()));
						}
						// All old rows for these ids are deleted in the loop above, and then the
						// whole list is saved in one call.
						dbUtil.saveAll(course);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;
			case 7:// 其他类型的课程列表
				List<Channel> ChannelList;
				CourseBean fromJson = gson.fromJson(json, CourseBean.class);
				if (fromJson.getStatus() == 1) {
					List<Course> course = fromJson.getCourse();
					ChannelList = new ArrayList<Channel>();
					for (int i = 0; i < course.size(); i++) {
						Channel channel = new Channel();
						// courseType is always 7 in this branch, so every Channel row gets
						// channel_id 3.
						channel.setChannel_id(courseType - 4);
						channel.setCourse_id(course.get(i).getId());
						channel.setSn(course.get(i).getSn());
						ChannelList.add(channel);
						if (course.get(i).getCourseware_type() == 6) {
							course.get(i).setCourseware_type(1);
						}
						dbHelper.deleteCourseById(course.get(i).getId());
					}
					try {
						dbUtil.configAllowTransaction(true); // 放入事务
						// Every Channel row for that channel id is removed before the new rows are
						// saved, so a course missing from the reply loses its channel link. The
						// course rows themselves go through saveOrUpdateAll.
						dbUtil.delete(Channel.class,
								WhereBuilder.b("channel_id", "=",
										courseType - 4));
						dbUtil.saveAll(ChannelList);
						dbUtil.saveOrUpdateAll(course);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;
			case 8: // 专题下的课程——课程列表
			case 10: // 专题下的课程——课程列表
			case 12:// 根据年份而定的专题
				CourseBean subjectCourse = gson.fromJson(json, CourseBean.class);
				if (subjectCourse.getStatus() == 1) {
					List<Course> course = subjectCourse.getCourse();
					for (int i = 0; i < course.size(); i++) {
						if (course.get(i).getCourseware_type() == 6) {
							course.get(i).setCourseware_type(1);
						}
					}
					dbHelper.deleteSubjectCourse(subject_id, course);
				}
				break;
			case 11:// 讲师的课程
				CourseBean teacherCourse = gson.fromJson(json, CourseBean.class);
				if (teacherCourse.getStatus() == 1) {
					final List<Course> course = teacherCourse.getCourse();
					try {
						dbUtil.configAllowTransaction(true); // 放入事务
						for (int i = 0; i < course.size(); i++) {
							if (course.get(i).getCourseware_type() == 6) {
								course.get(i).setCourseware_type(1);
							} 
							dbUtil.delete(
									Course.class,
									WhereBuilder.b("id", "=",
											course.get(i).getId()));
						}
						dbUtil.saveAll(course);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// This runs even after a parse or database error, so the screen is always refreshed from
		// what is stored.
		getViewData();
	}

	// ** 展示主界面 */
	public void getViewData() {
		// Rebuilds courseList for the mode after first calling dbHelper.updateCourseware_type.
		// Modes 0, 1, 2 and 4 read the database, and modes 3 and 12 build year tabs. The remaining
		// modes parse the cached file at coursePath and fall back to an empty list when the file
		// is missing or not JSON.
		dbHelper.updateCourseware_type();
		if (courseType == 0) {
			List<Assign> assignList = dbHelper.getAssignList();
			if (assignList.size() > 0) {
				// The title shows the first batch name, which onRestart and deleteItem later read
				// back as the current batch.
				tv_title.setText(assignList.get(0).getAssign_name());
			}
			courseList = dbHelper.getUnstudiedCourseList();
			adapter.setList(courseList);
		} else if (courseType == 3) {
			hsv_view.setVisibility(View.VISIBLE);
			getYWCdate();
			// subject_id is overwritten with the current calendar year after the tabs are built.
			subject_id = Calendar.getInstance().get(Calendar.YEAR);
		} else if (courseType == 10) {
			int position = 0;
			// The course named by the courseid extra (default 1) is scrolled into view. If several
			// rows share that id the last one wins, and if none match, position stays 0.
			int courseID = getIntent().getIntExtra("courseid", 1);
			String json = FileUtil.ReadTxtFile(coursePath);
			if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
				Gson gson = new Gson();
				DownCourseBean newJson = gson
						.fromJson(json, DownCourseBean.class);
				if (newJson != null && newJson.getStatus() == 1) {
					// When the status is not 1, courseList keeps its previous contents.
					courseList = newJson.getCourse();
				}
				for (int i = 0; i < courseList.size(); i++) {
					int id = courseList.get(i).getId();
					if (id == courseID) {
						position = i;
					}
				}
				adapter.setList(courseList);
				mListView.setSelection(position);
			} else {
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
			}
		} else if (courseType == 5 || courseType == 6) {
			Gson gson = new Gson();
			String json = FileUtil.ReadTxtFile(coursePath);
			if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
				DownCourseBean newJson = gson
						.fromJson(json, DownCourseBean.class);
				if (newJson != null && newJson.getStatus() == 1) {
					newORhotcourse = newJson.getCourse();
				}
				courseList = new ArrayList<DownCourse>();
				courseList.addAll(newORhotcourse);
				adapter.setList(courseList);
				if (courseList.size() > 0) {
					mListView.setSelection(0);
				}
			} else {
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
			}
		} else if (courseType == 11) {
			String json = FileUtil.ReadTxtFile(coursePath);
			if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
				Gson gson = new Gson();
				DownCourseBean newJson = gson
						.fromJson(json, DownCourseBean.class);
				if (newJson != null && newJson.getStatus() == 1) {
					courseList = newJson.getCourse();
				}
				adapter.setList(courseList);
				mListView.setSelection(0);
			} else {
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
			}
		} else if (courseType == 12) {
			hsv_view.setVisibility(View.VISIBLE);
			getGCJTYear();
		} else if (courseType == 1 || courseType == 2 || courseType == 4) {
			// Mode 4 also lands here, so the downloaded-courses list comes only from the database.
			courseList = dbHelper.getCourseList(courseType, subject_id, null);
			adapter.setList(courseList);
		} else {
			String json = FileUtil.ReadTxtFile(coursePath);
			if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
				Gson gson = new Gson();
				DownCourseBean newJson = gson
						.fromJson(json, DownCourseBean.class);
				if (newJson != null && newJson.getStatus() == 1) {
					courseList = newJson.getCourse();
				}
				adapter.setList(courseList);
				mListView.setSelection(0);
			} else {
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
			}
		}
	}

	/**
	 * Builds mode 12's year tabs. Tab 0 shows every course in the cached file, and any other tab
	 * keeps only courses whose create_time contains that tab's year string. The file is read again
	 * on every tap rather than held in memory.
	 */
	private void getGCJTYear() {
		view_list = new ArrayList<View>();
		final String[] years = DateUtil.Arr_YearsDate1();
		for (int i = 0; i < years.length; i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_ywcdate, null);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			final View line = view.findViewById(R.id.line);
			if (i == 0) {
				tv.setText("全部");
			} else {
				tv.setText(years[i] + "年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(view);
			hsv_content.addView(view, MyApplication.getWidth() / 4, LayoutParams.MATCH_PARENT);
			tv.setTextAppearance(ctx,
					R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			final int j = i;
			if (i == 0) {
				tv.setTextAppearance(ctx,R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
				String json = FileUtil.ReadTxtFile(coursePath);
				if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
					Gson gson = new Gson();
					DownCourseBean newJson = gson.fromJson(json,DownCourseBean.class);
					List<DownCourse> GCJTList = new ArrayList<DownCourse>();
					courseList = new ArrayList<DownCourse>();
					if (newJson != null && newJson.getStatus() == 1) {
						GCJTList = newJson.getCourse();
					}
					courseList.addAll(GCJTList);
				} else {
					courseList = new ArrayList<DownCourse>();
				}
				adapter.setList(courseList);
				if (courseList.size() > 0) {
					mListView.setSelection(0);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hsv_view.smoothScrollTo((j - 1)
							* (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
					for (View views : view_list) {
						TextView tv = (TextView) views.findViewById(R.id.tv);
						View line = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx,
								R.style.Variable_date_black);
						line.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					String json = FileUtil.ReadTxtFile(coursePath);
					if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
						Gson gson = new Gson();
						DownCourseBean newJson = gson.fromJson(json,DownCourseBean.class);
						List<DownCourse> GCJTList = new ArrayList<DownCourse>();
						courseList = new ArrayList<DownCourse>();
						if (newJson != null && newJson.getStatus() == 1) {
							GCJTList = newJson.getCourse();
						}
						for (int k = 0; k < GCJTList.size(); k++) {
							String create_time = GCJTList.get(k).getCreate_time();
							// The match is a substring test on the year text, not a date parse.
							if(create_time.contains(years[j])){
								courseList.add(GCJTList.get(k));
							}
						}
					} else {
						courseList = new ArrayList<DownCourse>();
					}
					adapter.setList(courseList);
					if (courseList.size() > 0) {
						mListView.setSelection(0);
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		adapter.notifyDataSetChanged();
		if (courseType == 4) {
			getFreeSpace();
		}
	}

	@Override
	protected void onRestart() {
		// On return from another screen, modes 1, 2 and 4 reload from the database. Mode 0 keeps
		// the batch named in the title if the database still has it; otherwise it falls back to
		// the first batch and the full unstudied list. With no batches left, it resets the title
		// to the name extra and empties the list.
		super.onRestart();
		if (courseType == 4 || courseType == 1 || courseType == 2) {
			getViewData();
		} else if (courseType == 0) {
			assignNameList = dbHelper.getAssignNameList();
			if (assignNameList.size() < 1) {
				tv_title.setText(name);
				courseList = new ArrayList<DownCourse>();
				adapter.setList(courseList);
			} else {
				String assignName = tv_title.getText().toString();
				boolean haveAssign = dbHelper.getAssignName(assignName);
				if (haveAssign) {
					courseList = dbHelper.getUnstudiedPCCourseList(assignName);
					adapter.setList(courseList);
				} else {
					List<Assign> assignList = dbHelper.getAssignList();
					if (assignList.size() > 0) {
						tv_title.setText(assignList.get(0).getAssign_name());
					}
					courseList = dbHelper.getUnstudiedCourseList();
					adapter.setList(courseList);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * ViewUtils.inject binds this method to the six listed view ids; a view whose id is not in the
	 * annotation never reaches it.
	 */
	@OnClick({ R.id.iv_back, R.id.tv_edit, R.id.btn_select, R.id.tv_sc,
		R.id.tv_pici, R.id.tv_qx })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_edit:
			// Entering edit mode hides the storage bar and shows the selection bar. Leaving it
			// clears every row's flag, so no checkbox stays set the next time edit mode opens.
			if (!visflag) {
				download_bottom.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				getFreeSpace();
				adapter.setVisflag(true);
				visflag = true;
				tv_edit.setText("完成");
			} else {
				download_bottom.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				getFreeSpace();
				adapter.setVisflag(false);
				visflag = false;
				tv_edit.setText("编辑");
				for (int i = 0; i < courseList.size(); i++) {
					courseList.get(i).setFlag(false);
				}
			}
			break;

		case R.id.tv_qx: // 全选
			// Checks or clears every row in courseList in one pass and flips visall, so the next
			// tap does the opposite.
			if (!visall) {
				tv_qx.setText("取消");
				for (int i = 0; i < courseList.size(); i++) {
					courseList.get(i).setFlag(true);
				}
				adapter.notifyDataSetChanged();
				visall = true;
			} else {
				tv_qx.setText("全选");
				for (int i = 0; i < courseList.size(); i++) {
					courseList.get(i).setFlag(false);
				}
				visall = false;
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.tv_sc:
			// Checked rows are collected first, so the index loop over courseList is not affected
			// by the removals that follow.
			ArrayList<DownCourse> deleteList = new ArrayList<DownCourse>();
			int i;
			for (i = 0; i < courseList.size(); i++) {
				if (courseList.get(i).isFlag()) {
					deleteList.add(courseList.get(i));
				}
			}
			if (deleteList.size() > 0) {
				tv_qx.setText("全选");
				visall = false;
				courseList.removeAll(deleteList);
				adapter.notifyDataSetChanged();
				// deleteItem is called once per removed course with its id and object. In mode 4,
				// the mode that shows tv_edit, this cancels the course's downloads and removes its
				// database rows.
				for (i = 0; i < deleteList.size(); i++) {
					deleteItem(deleteList.get(i).getId(), deleteList.get(i));
				}
				deleteList.clear();
			}
			break;

		case R.id.tv_pici:
			// The batch list is reloaded here; an empty result shows a notice dialog instead of
			// the popup.
			assignNameList = dbHelper.getAssignNameList();
			if (assignNameList.size() > 0) {
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			} else {
				new AlertDialog.Builder(ctx).setTitle("提示")
						.setMessage("您本年度没有未学的必修课！").setPositiveButton("确定", null)
						.create().show();
			}
			break;

		case R.id.btn_select:
			// Switching back to the period list resets it to the first tab and fetches the 30-day
			// list again. Switching to the pickers lets MonthlyPicker fetch the current month.
			if (isYearsHiden) {
				isYearsHiden = false;
				iv_date.setImageResource(R.drawable.botton_qijian);
				rl_date.setVisibility(View.GONE);
				hl_rq.setVisibility(View.VISIBLE);
				hl_rq.setSelection(0);
				periods_dateAdapter.setSelectPosition(0);
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("type", "1");
				params.addBodyParameter("date", "30");
				coursePath = MyApplication.getUserJsonDir() + "/30"
						+ "_newcourse.json";
				url = "http://training.example/tm/device/channel!newCourse.do";
				DownloadNewOrHotJson(params);
			} else {
				isYearsHiden = true;
				iv_date.setImageResource(R.drawable.botton_nianyue);
				rl_date.setVisibility(View.VISIBLE);
				hl_rq.setVisibility(View.GONE);
				MonthlyPicker();
			}
			break;

		default:
			break;
		}
	}

	// 显示SD卡的总空间、剩余空间和已用比例
	public void getFreeSpace() {
		// Reads the block counts of external storage through StatFs and multiplies them by the
		// block size; for example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes. The
		// label shows total and available space, and the bar shows the used share.
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statfs = new StatFs(path.getPath());
		long blocSize = statfs.getBlockSize();
		long totalblocks = statfs.getBlockCount();
		long availaBlock = statfs.getAvailableBlocks();
		long totalSize = blocSize * totalblocks;
		long availSize = availaBlock * blocSize;
		long fileSize = FileUtil.getFileSize();
		String total = Formatter.formatFileSize(context, totalSize);
		String avail = Formatter.formatFileSize(context, availSize);
		String used = Formatter.formatFileSize(context, fileSize);
		String str = Formatter.formatFileSize(context, totalSize - fileSize
				- availSize);
		String sizeString = "总空间:" + total + "/剩余:" + avail;
		pb_tv.setText(sizeString);
		// Used share in percent, computed in long before dividing: with 64 GB total and 16 GB
		// free, (48 * 100) / 64 = 75.
		long progress = ((totalSize - availSize) * 100) / totalSize;
		pb_size.setMax(100);
		pb_size.setProgress(new Long(progress).intValue());
	}

	/**
	 * Returns true only when the file exists. A null path makes new File throw, which is caught
	 * and reported as false.
	 */
	public boolean fileIsExists(String path) {
		try {
			File f = new File(path);
			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Builds a focusable popup three quarters of the screen wide and half its height, for example
	 * 810 by 960 on a 1080 by 1920 display. It lists the batches, and the current title is passed
	 * to the adapter.
	 */
	public void initPopup() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		ctx.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		final int screenWidth = dpMetrics.widthPixels;
		int screenHeight = dpMetrics.heightPixels;
		View popup = LayoutInflater.from(ctx).inflate(
				R.layout.popup_assign_list, null);
		mPopupWindow = new PopupWindow(popup, screenWidth * 3 / 4,
				screenHeight / 2, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				android.R.color.transparent));
		mPopupWindow.setAnimationStyle(R.style.main_tab_but_linear);
		ListView mList = (ListView) popup.findViewById(R.id.assign_list);
		assignNameList = dbHelper.getAssignNameList();
		AssignAdapter assignAdapter = new AssignAdapter(this, assignNameList,
				tv_title.getText().toString());
		mList.setAdapter(assignAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a batch puts its name in the title, which onRestart and deleteItem then
				// use as the current batch, and loads that batch's unstudied courses.
				String assign_name = assignNameList.get(position)
						.getAssign_name();
				tv_title.setText(assign_name);
				courseList = dbHelper.getUnstudiedPCCourseList(assign_name);
				adapter.setList(courseList);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Only mode 2 rows report as deletable to the sliding list.
	 */
	@Override
	public boolean isCandelete(int position) {
		if (courseType == 2) { // 所有已选择的课程
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps the reported id until the action sheet answers; the sheet reports back through
	 * onClick(int), with this activity as its listener.
	 */
	@Override
	public void onDelete(int ID) {
		delId = ID;
		ActionSheet.showSheet(this, this, this,courseType);
	}

	@Override
	public void onBack() {

	}

	/**
	 * Mode 4 deletes a downloaded course locally. Modes 1 and 2 ask the server to drop the course
	 * from the user's list, and update the database and the list only when the reply's status is
	 * 1. downCourse is read only in mode 4; in modes 1 and 2, id is used as a position in
	 * courseList.
	 */
	private void deleteItem(int id, DownCourse downCourse) {
		if (courseType == 4) { // 下载的课程列表
			int course_id = id;
			DownCourse course = downCourse;
			List<Scorm> scormList = dbHelper.getScormList(course_id, -1);
			// Each download handler for the course's scorm items, looked up by course_sco_id in
			// DownloadCourseManager.downloadHandlers, is cancelled before the rows are deleted.
			for (int i = 0; i < scormList.size(); i++) {
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(scormList.get(i).getCourse_sco_id());
				if (httpHandler != null) {
					httpHandler.cancel();
				}
			}
			downloadManager.onNewDownLoad();
			dbHelper.deleteCourse(course_id, course.getCourse_no());
			mListView.deleteItem();
			adapter.notifyDataSetChanged();
		} else if (courseType == 2 || courseType == 1) {
			final DownCourse course = courseList.get(id);
			final int course_id = course.getId();
			unelective_user_course_id = -1;
			// Mode 1 finds the user_course_id through the batch named in the title, while mode 2
			// uses the elective lookup.
			if (courseType == 1) {
				String assign_name = tv_title.getText().toString();
				int assign_id = dbHelper.getUserCourseAssignId(course_id,
						assign_name);
				unelective_user_course_id = dbHelper.getUserCourseId(course_id,
						assign_id);
			} else if (courseType == 2) { // 所有已选择的课程
				unelective_user_course_id = dbHelper.getOptionalUserCourseId(course_id);
			}
			if (netWorkUtil.isNetworkAvailable()) {
				dialog_loading.show();
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("user_course_id",
						unelective_user_course_id + "");
				final String path = MyApplication.getUserJsonDir()
						+ "/unelective.json";
				netWorkUtil
						.getHttp()
						.download(HttpRequest.HttpMethod.POST,
								"http://training.example/tm/device/course!unelective.do",
								path, params, new RequestCallBack<File>() {
									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										dialog_loading.dismiss();
										String json = FileUtil.ReadTxtFile(path);
										if (FileUtil.isJson(json)) {
											JSONObject jsonObj = null;
											try {
												jsonObj = new JSONObject(json);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											int status = jsonObj
													.optInt("status");
											String message = jsonObj
													.optString("message");
											int elective_count = jsonObj
													.optInt("elective_count");
											// On status 1 the course is unelected locally, its
											// elective_count is updated from the reply and the row
											// is removed. In both branches the server's message is
											// shown.
											if (status == 1) {
												dbHelper.unelectiveCourse(course_id, course.getCourse_no(),unelective_user_course_id);
												dbHelper.updateCourseElectiveCount(course_id,elective_count);
												courseList.remove(id);
												mListView.deleteItem();
												adapter.notifyDataSetChanged();
												UIs.showToast(ctx, message,
														Toast.LENGTH_SHORT);
											} else {
												UIs.showToast(ctx, message,
														Toast.LENGTH_SHORT);
											}
										} else {
											UIs.showToast(ctx, "请检查网络连接！",
													Toast.LENGTH_SHORT);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dialog_loading.dismiss();
										UIs.showToast_bottom(ctx, "请检查网络连接！");
									}
								});
			} else {
				// Offline, nothing is deleted; only the adapter is redrawn.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Button 0 of the action sheet confirms the delete for delId, passing downCourse as null;
		// other buttons do nothing.
		switch (whichButton) {
		case 0:
			deleteItem(delId, null);
			break;
		}
	}

	private void DatePicker() {
		// Wires up the period list: a tap highlights the tab and fetches new courses for that many
		// days, and each period is cached in its own file.
		periods_dateAdapter = new DateAdapter(this, periods);
		hl_rq.setAdapter(periods_dateAdapter);
		hl_rq.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				periods_dateAdapter.setSelectPosition(position);
				periods_dateAdapter.notifyDataSetChanged();

				String date = "";
				// The position picks the day count: position 3 gives 182 and the cache file
				// 182_newcourse.json. A position outside 0 to 4 leaves date empty.
				int[] days = { 30, 60, 90, 182, 365 };
				for (int i = 0; i < 5; i++) {
					if (i == position) {
						date = days[position] + "";
					}
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("type", "1");
				params.addBodyParameter("date", date);
				coursePath = MyApplication.getUserJsonDir() + "/" + date
						+ "_newcourse.json";
				url = "http://training.example/tm/device/channel!newCourse.do";
				DownloadNewOrHotJson(params);

			}
		});
	}

	public void MonthlyPicker() {
		// Sets up the year and month lists and immediately fetches the first month entry for the
		// current year. Requests use type 2 with a date of the form year-month, each cached in a
		// file named after that date.
		Calendar cal = Calendar.getInstance();
		// * 上边索引，年份与月份。
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		final String[] years = DateUtil.Arr_YearsDate();
		final String[] cal_month = DateUtil.Arr_MonthDate();
		months = new String[month];
		months = cal_month;
		final MonthDateAdapter month_dateAdapter = new MonthDateAdapter(this,
				months);
		hl_month.setAdapter(month_dateAdapter);
		hl_month.setSelection(0);
		month_dateAdapter.setSelectPosition(0);

		final DateAdapter year_dateAdapter = new DateAdapter(this, years);
		hl_year.setAdapter(year_dateAdapter);
		year_dateAdapter.setSelectPosition(0);
		// selectYear is reset to 0 so that month taps match the highlighted year.
		selectYear = 0;
		year_dateAdapter.notifyDataSetChanged();

		// The first request joins the calendar year as a number with months[0], while later taps
		// use the year strings from years.
		String select_date = year + "-" + months[0];
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("date", select_date);
		coursePath = MyApplication.getUserJsonDir() + "/" + select_date
				+ "_newcourse.json";
		url = "http://training.example/tm/device/channel!newCourse.do";
		DownloadNewOrHotJson(params);

		hl_year.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectYear = position;
				year_dateAdapter.setSelectPosition(position);
				year_dateAdapter.notifyDataSetChanged();

				String select_date = "";
				// Year 0 restores the month list from DateUtil.Arr_MonthDate, and any other year
				// shows all twelve months from 12 down to 01. Both reset the month selection to
				// the first entry, which is also the month requested.
				if (position == 0) {
					months = cal_month;
					month_dateAdapter.refresh(months, 0);
					month_dateAdapter.setSelectPosition(0);
					month_dateAdapter.notifyDataSetInvalidated();
					select_date = years[0] + "-" + months[0];
				} else {
					months = new String[] { "12", "11", "10", "09", "08", "07",
							"06", "05", "04", "03", "02", "01" };
					month_dateAdapter.refresh(months, 0);
					month_dateAdapter.setSelectPosition(0);
					month_dateAdapter.notifyDataSetInvalidated();
					select_date = years[position] + "-" + months[0];
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("type", "2");
				params.addBodyParameter("date", select_date);
				coursePath = MyApplication.getUserJsonDir() + "/" + select_date
						+ "_newcourse.json";
				url = "http://training.example/tm/device/channel!newCourse.do";
				DownloadNewOrHotJson(params);
			}
		});

		hl_month.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				month_dateAdapter.setSelectPosition(position);
				month_dateAdapter.notifyDataSetChanged();
				// selectYear is set by the year list and reset to 0 each time the picker opens, so a
				// month tap before any year tap uses years[0].
				String select_date = years[selectYear] + "-" + months[position];
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("type", "2");
				params.addBodyParameter("date", select_date);
				coursePath = MyApplication.getUserJsonDir() + "/" + select_date
						+ "_newcourse.json";
				url = "http://training.example/tm/device/channel!newCourse.do";
				DownloadNewOrHotJson(params);
			}
		});

	}
}
