/*
 * Course search screen combining a SearchView keyword query with a pop-up navigation panel. The
 * panel filters courses by required or elective type, by one of the last six years, or by a
 * channel from two channel lists. Every query goes through downLoadCourseData, which picks an
 * endpoint by a key from "1" to "4", downloads the reply into one shared JSON file, parses it and
 * swaps the list in courseListAdapter. Opening the panel calls downLoadData("1"), whose success
 * chains to downLoadData("2"), so the two channel lists fill in that order. Tapping a course opens
 * CourseDetailOneActivity. findView hides the navigation text at setup.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.PopupWindowAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Channel1;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：搜索界面
 *
 * @Package com.callerix.cloudclassroom_tzgwykt.ui
 * @ClassName: SerachActivity
 */
public class SerachActivity extends BaseActivity implements View.OnClickListener {
    /**
     * title is the anchor the panel drops down from, and view is the inflated panel content that
     * holds the year labels, the type buttons and both channel lists.
     */
    private View title, view;
    private TextView tv_coursenavigation, tv_cancel, year01, year02, year03, year04, year05, year06;
    private TextView requiredCourse, electiveCourse;
    private MyListView subjectList, jobList;
    private ListView listView;
    private SearchView searchView;
    private PopupWindowAdapter adapter, adapter2;
    private LinearLayout layout;
    /**
     * url and courseJson are reassigned on every downLoadCourseData call and channelJson on every
     * downLoadData call, so they only describe the most recent request.
     */
    private String url, date, courseJson, channelJson;
    private ArrayList<Channel1> channelList;
    /**
     * This stays null until the first successful course download, and the course adapter is
     * constructed with that null.
     */
    private List<DownCourse> courseList;
    private CourseListAdapter courseListAdapter;
    private SimpleDateFormat sdf;
    boolean flag = true;
    /**
     * Created in findPopView, which onCreate calls before any click can arrive, so the handlers
     * below use it without further checks.
     */
    PopupWindow popupwindow = null;
    /**
     * The current year from the device clock, used to label the six year buttons.
     */
    private int year;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // findView must run first because findPopView registers a click listener on
        // tv_coursenavigation; in the reverse order that view would still be null.
        findView();
        findPopView();
        // If the clock yields year Y, year01 to year06 read Y, Y-1 and so on down to Y-5, and
        // those label texts are later sent as the year filter.
        sdf = new SimpleDateFormat("yyyy");
        date = sdf.format(new Date());
        year = Integer.parseInt(date);
        year01.setText(year + "");
        year02.setText((year - 1) + "");
        year03.setText((year - 2) + "");
        year04.setText((year - 3) + "");
        year05.setText((year - 4) + "");
        year06.setText((year - 5) + "");

        adapter = new PopupWindowAdapter(this);
        adapter2 = new PopupWindowAdapter(this);
        subjectList.setAdapter(adapter);
        // The course list adapter takes the still-null courseList and the constant 10; setList
        // replaces the list once a download succeeds.
        courseListAdapter = new CourseListAdapter(context, courseList, 10);
        listView.setAdapter(courseListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                DownCourse course = (DownCourse) courseListAdapter.getItem(arg2);
                Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                intent.putExtra("course_id", course.getId());
                intent.putExtra("courseType", 1);
                ctx.startActivity(intent);
            }
        });
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // A channel from either list is queried with key "3" and its id as text, then the
                // panel closes and the navigation text goes back to white.
                Channel1 channel1 = (Channel1) adapter.getItem(arg2);
                downLoadCourseData(user_id, "3", channel1.getId() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();

            }
        });
        jobList.setAdapter(adapter2);
        jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Channel1 channel1 = (Channel1) adapter2.getItem(arg2);
                downLoadCourseData(user_id, "3", channel1.getId() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();

            }
        });
        // Keeping the search view expanded means the query box is shown at once rather than as an
        // icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            /**
             * 提交
             */
            public boolean onQueryTextSubmit(String query) {
                // An empty submit only clears the list filter. A keyword is fetched with key "4"
                // only when the network is available, so an offline submit changes no results. In
                // both cases the list scrolls to the top, the keyboard is hidden and the query box
                // is emptied.
                if (TextUtils.isEmpty(query)) {
                    listView.clearTextFilter();
                } else {
                    if (netWorkUtil.isNetworkAvailable()) {
                        downLoadCourseData(user_id, "4", query);
                    }
                }
                listView.setSelection(0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                imm.hideSoftInputFromWindow(tv_coursenavigation.getWindowToken(), 0);
                searchView.setQuery("", false);
                return true;
            }

            /**
             * 输入变化
             */
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, so no request is
                // made until submit.
                return false;
            }
        });
    }

    public void findView() {
        title = findViewById(R.id.title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_coursenavigation = (TextView) findViewById(R.id.tv_coursenavigation);
        // The navigation text starts hidden, and the panel opens only through its click handler.
        tv_coursenavigation.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView2);
        searchView = (SearchView) findViewById(R.id.search);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * This inflates the panel without a parent and wires every clickable item to this activity's
     * onClick. The PopupWindow is created here but only shown when the navigation text is tapped.
     */
    public void findPopView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_popup_window, null);
        year01 = (TextView) view.findViewById(R.id.year01);
        year02 = (TextView) view.findViewById(R.id.year02);
        year03 = (TextView) view.findViewById(R.id.year03);
        year04 = (TextView) view.findViewById(R.id.year04);
        year05 = (TextView) view.findViewById(R.id.year05);
        year06 = (TextView) view.findViewById(R.id.year06);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        requiredCourse = (TextView) view.findViewById(R.id.requiredCourse);
        electiveCourse = (TextView) view.findViewById(R.id.electiveCourse);
        subjectList = (MyListView) view.findViewById(R.id.subjectlist);
        jobList = (MyListView) view.findViewById(R.id.joblist);
        year01.setOnClickListener(this);
        year02.setOnClickListener(this);
        year03.setOnClickListener(this);
        year04.setOnClickListener(this);
        year05.setOnClickListener(this);
        year06.setOnClickListener(this);
        requiredCourse.setOnClickListener(this);
        electiveCourse.setOnClickListener(this);
        tv_coursenavigation.setOnClickListener(this);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        // 创建一个PopuWidow对象
        popupwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch that reaches the content view itself, rather than being handled by a child,
        // closes the panel. Returning false leaves the event unconsumed. Focusability is turned
        // off here and nothing turns it back on for later showings.
        popupwindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupwindow.setFocusable(false);
                popupwindow.dismiss();
                tv_coursenavigation.setTextColor(Color.WHITE);
                return false;
            }
        });
        // Every way the panel closes resets the navigation text to white, which undoes the gray
        // set when it opened.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_coursenavigation.setTextColor(Color.WHITE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the panel if it is open. Otherwise it hides the keyboard and leaves
            // the screen.
            case R.id.tv_cancel:
                if (popupwindow.isShowing()) {
                    tv_coursenavigation.setTextColor(Color.WHITE);
                    popupwindow.dismiss();
                } else {
                    searchView.setFocusable(false);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    finish();
                }
                break;
            case R.id.tv_coursenavigation:
                // The channel lists are fetched again on every tap, even when the tap closes the
                // panel.
                downLoadData("1");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                popupwindow.setAnimationStyle(R.style.AnimationFade);
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    if (tv_coursenavigation.getTextColors().equals(Color.GRAY)) {
                        tv_coursenavigation.setTextColor(Color.WHITE);
                    }

                } else {
                    popupwindow.showAsDropDown(title);
                    tv_coursenavigation.setTextColor(Color.GRAY);
                }
                break;
            // The required and elective buttons both use key "1", sending type "0" and "1"
            // respectively.
            case R.id.requiredCourse:
                downLoadCourseData(user_id, "1", "0");
                tv_coursenavigation.setTextColor(Color.WHITE);
                requiredCourse.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.electiveCourse:
                downLoadCourseData(user_id, "1", "1");
                tv_coursenavigation.setTextColor(Color.WHITE);
                electiveCourse.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            // Each year button sends its own label text with key "2", so the years sent always
            // match the labels set in onCreate.
            case R.id.year01:
                downLoadCourseData(user_id, "2", year01.getText() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year01.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year02:
                downLoadCourseData(user_id, "2", year02.getText() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year02.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year03:
                downLoadCourseData(user_id, "2", year03.getText() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year03.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year04:
                downLoadCourseData(user_id, "2", year04.getText() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year04.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year05:
                downLoadCourseData(user_id, "2", year05.getText() + "");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year05.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year06:
                downLoadCourseData(user_id, "2", year06.getText() + "");
                year06.setInputType(InputType.TYPE_NULL);
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();
                break;

        }
        // After any click handled here, the search box is emptied so a stale keyword does not
        // remain beside filter results.
        searchView.setQuery("", false);
    }

    /**
     * All four query kinds write to the same reuire_mcourse.json file, so each reply overwrites
     * the last. A key outside "1" to "4" adds only user_id and reuses whatever url an earlier call
     * set.
     */
    public void downLoadCourseData(String user_id, String key, String value) {
        courseJson = MyApplication.getUserJsonDir() + "/" + "reuire_mcourse.json";
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        if (key.equals("1")) {
            params.addBodyParameter("type", value);
            url = "http://training.example/tm/device/course!type.do";
        } else if (key.equals("2")) {
            params.addBodyParameter("year", value);
            url = "http://training.example/tm/device/course!year.do";
        } else if (key.equals("3")) {
            params.addBodyParameter("channel_id", value);
            url = "http://training.example/tm/device/channel!course.do";
        } else if (key.equals("4")) {
            params.addBodyParameter("keyword", value);
            url = "http://training.example/tm/device/search.do";
        }
        dialog_loading.show();
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, courseJson, params, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A successful download is parsed from the file and replaces the adapter's list. A
                // failure only closes the dialog, leaving the previous results shown.
                courseList = parse.getCourseList1(courseJson);
                courseListAdapter.setList(courseList);
                dialog_loading.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog_loading.dismiss();
            }
        });
    }

    /**
     * Type "1" is cached in 1_channel.json and any other value in 2_channel.json. Only the "1"
     * success starts the "2" request, so if the first request fails the second list is not
     * refreshed.
     */
    public void downLoadData(final String channel_type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channel_type", channel_type);
        if (channel_type.equals("1")) {
            channelJson = MyApplication.getUserJsonDir() + "/" + "1_channel.json";
        } else {
            channelJson = MyApplication.getUserJsonDir() + "/" + "2_channel.json";
        }
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/channel.do", channelJson, params, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // channelList is overwritten by each response. Type "1" fills the panel's subject
                // list and any other type fills the job list.
                channelList = parse.getChannelList(channelJson);
                if (channel_type.equals("1")) {
                    adapter.setList(SerachActivity.this, channelList);
                    downLoadData("2");
                } else {
                    adapter2.setList(SerachActivity.this, channelList);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Back collapses the search view and closes the screen without the popup and keyboard handling
     * that the cancel text performs.
     */
    @Override
    public void onBackPressed() {
        searchView.setFocusable(false);
        searchView.setIconified(true);
        finish();
    }
}
