/*
 * Shows a class's teaching schedule as a horizontal strip of dates above a list of that date's
 * courses. onCreate reads class_id, builds a per-class JSON cache path and takes the screen width.
 * findView then either downloads fresh schedule JSON to that path or, when offline, goes straight
 * to showUI. Both download outcomes also call showUI, which parses whatever file is on disk, sorts
 * the date entries, creates the adapter and passes today's date to initNav. initNav builds one tab
 * per date, selects the tab closest to today, and lets a tap on any tab swap the adapter's course
 * list.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.ScheduleAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.MyCourseComparator;
import com.callerix.cloudclassroom_tzgwykt.bean.TCourse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TeachSchdeulActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mLinearLayout;
	private ArrayList<TextView> text_list;
	private int item_width;
	private int height;
	private int width;
	private String class_id;
	private HorizontalScrollView mHorizontalScrollView;
	private ListView mListView;
	private String jsonPath;
	/**
	 * One entry per date, each holding that date's course list; stays null when the cached file
	 * cannot be parsed.
	 */
	private List<TCourse> mapCourse;
	private ScheduleAdapter adapter;
	/**
	 * Position of the selected date tab; set by initNav and read later by the posted scroll.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_schdeul);
		class_id = getIntent().getStringExtra("class_id");
		jsonPath = MyApplication.getUserJsonDir()+"/"+class_id+"_course.json";
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;   
        // One third of the screen width, rounded: 1080 px gives 360.5, cast to 360, so three date
        // tabs fill the strip.
        item_width = (int)(width/3.0+0.5);
        
        findView();
	}
	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText("教学日程");
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mListView = (ListView) findViewById(R.id.mList);
		
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownLoadJson();
		}else {
			showUI();
		}
	}
	
	/**
	 * Needs mapCourse to be non-null and sorted by date and the adapter to exist; showUI sets up
	 * all three before calling here.
	 */
	private void initNav(String str) {
		text_list = new ArrayList<TextView>();
       //nav 导航
        for (int i = 0; i < mapCourse.size(); i++) {
        	final int j = i;
        	final TextView textView = new TextView(this);
        	text_list.add(textView);
        	String time_str = mapCourse.get(i).getCourse_date();
			// Drops the first five characters of the course date to make a shorter tab label.
			textView.setText(time_str.substring(5));
			textView.setGravity(Gravity.CENTER);
			// Each tab takes a third of the screen width and the full height of the strip.
			mLinearLayout.addView(textView, (int)(width / 3+0.5f), LayoutParams.MATCH_PARENT);
			textView.setTextAppearance(TeachSchdeulActivity.this, R.style.Variable);
			if (i == 0) {
				// Dates are compared as strings against today's string. With sorted dates A<B<C<D
				// and today between B and C, only C passes the middle test below (C >= today and B
				// < today). The first tab wins only if every date is today or later, and the last
				// only if it is today or earlier.
				if (time_str.compareTo(str) >= 0) {
					textView.setTextAppearance(TeachSchdeulActivity.this, R.style.VariableCheck);
					index = i;
				}
			}else if (i == mapCourse.size() - 1) {
				if (time_str.compareTo(str) <= 0) {
					textView.setTextAppearance(TeachSchdeulActivity.this, R.style.VariableCheck);
					index = mapCourse.size() - 1;
				}
			}else {
				String time_str_last = mapCourse.get(i-1).getCourse_date();
				if (time_str.compareTo(str) >= 0&&time_str_last.compareTo(str)<0) {
					textView.setTextAppearance(TeachSchdeulActivity.this, R.style.VariableCheck);
					index = i;
				}
			} 
			
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls so tab j-1 sits at the left edge and the tapped tab sits in the
					// middle of the three visible tabs; for the first tab the offset is negative
					// and the scroll view clamps it to 0.
					mHorizontalScrollView.smoothScrollTo((j - 1) * item_width, 0);
					for (TextView each_view : text_list) {
		        		each_view.setTextAppearance(TeachSchdeulActivity.this, R.style.Variable);
		        	}
					textView.setTextAppearance(TeachSchdeulActivity.this, R.style.VariableCheck);
					// 设置动画
					Animation alphaAnimation = AnimationUtils.loadAnimation(
							TeachSchdeulActivity.this, R.anim.alpha_up);
					mListView.startAnimation(alphaAnimation);
					// Replaces the list's contents with the tapped date's courses, faded in by the
					// animation above.
					adapter.setData(mapCourse.get(j).getmCoursesList());
				}
			});
		}
		// Posted so the scroll runs after the tabs added above have been laid out, and after the
		// loop has settled index.
		mHorizontalScrollView.post(new Runnable() {
			
			@Override
			public void run() {
				mHorizontalScrollView.smoothScrollTo((index - 1) * item_width, 0);
				mHorizontalScrollView.scrollTo((index - 1) * item_width, 0);
			}
		});
		// Overrides the first date's courses that showUI gave the adapter with the courses of the
		// selected date.
		adapter.setData(mapCourse.get(index).getmCoursesList());
	}
	
	private void DownLoadJson() {
		String url = "http://portal.example/tm/device/clazz!schedule.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("class_id", class_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params, false, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				 dialog_loading.dismiss();
				 // Both outcomes go on to showUI, so after a failed download an earlier cached
				 // file is still shown.
				 showUI();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				showUI();
			}
		});
	}
	private void showUI() {
		mapCourse = parse.getMapCourse(jsonPath);
        // A null result leaves the date strip and the list empty; a non-null but empty list would
        // make get(0) below throw.
        if (mapCourse!=null) {               	
        	//进行排序
        	MyCourseComparator comparator = new MyCourseComparator();	
        	Collections.sort(mapCourse, comparator);	
			// Today's date as text, so initNav can compare it with the course date strings.
			SimpleDateFormat sdfCur = new SimpleDateFormat("yyyy年MM月dd日");
        	Date dt = new Date(System.currentTimeMillis());
        	String time_str = sdfCur.format(dt);
        	
        	// The adapter must exist before initNav, because both the tab clicks and its final
        	// setData use it.
        	adapter = new ScheduleAdapter(this,mapCourse.get(0).getmCoursesList());
    		mListView.setAdapter(adapter);
    		
    		initNav(time_str);
        }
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
}
