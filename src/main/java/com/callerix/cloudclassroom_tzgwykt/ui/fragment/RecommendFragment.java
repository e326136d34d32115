/*
 * Builds the home recommendation screen: a POST downloads the recommendation JSON into a per-user
 * file, and getFileJson then reads that file after both success and failure, so the last saved
 * copy is shown when the download fails or, at startup, when the network is down. Gson parses the
 * text into a Recommend, and intoData fills the screen in order: the top carousel with its dots,
 * one row per course channel, then one row per category; the teacher grid follows. A shared Timer
 * drives the carousel every 5 s through a Handler, paused by onPause and by touches. The notice
 * badge reads its count from dbHelper whenever the host activity's button listener fires and on
 * every onStart.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.RecommendAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.RecommendCategoryAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.ViewPagerAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Recommend;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendBig;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendSmall;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendTeacher;
import com.callerix.cloudclassroom_tzgwykt.bean.Recommend_Category;
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.bean.Teacher;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseListActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.MainActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.NotificationActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.RecommendSubjectActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.TeacherMoreActivity;
import com.callerix.cloudclassroom_tzgwykt.view.BadgeView;
import com.callerix.cloudclassroom_tzgwykt.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must be a MainActivity, since onCreate casts to it and the loading dialog and
 * badge refresh go through it.
 */
public class RecommendFragment extends BaseFragment {
    @ViewInject(R.id.gview)
    MyGridView gView;
    @ViewInject(R.id.iv_more)
    ImageView iv_more;
    @ViewInject(R.id.ll_view)
    LinearLayout ll_view;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.gv_course)
    MyGridView gv_course;
    @ViewInject(R.id.tv_channel)
    TextView tv_channel_name;
    @ViewInject(R.id.iv_more1)
    ImageView iv_more1;
    @ViewInject(R.id.tv_category_name)
    TextView tv_category_name;
    @ViewInject(R.id.gv_cate_subject)
    MyGridView gv_cate_subject;
    @ViewInject(R.id.iv_cate_more)
    ImageView iv_cate_more;
    @ViewInject(R.id.ll_cate_view)
    LinearLayout ll_cate_view;
    @ViewInject(R.id.fl_notice)
    FrameLayout fl_notice;
    @ViewInject(R.id.badgeView)
    BadgeView badgeView;
    @ViewInject(R.id.rl_teacher)
    RelativeLayout rl_teacher;
    @ViewInject(R.id.tv_teacher)
    TextView tv_teacher;
    /**
     * Carousel entries; bigList.size() sets both the adapter content and the number of dots.
     */
    private List<RecommendBig> bigList = new ArrayList<RecommendBig>();
    /**
     * Channel rows; only entries whose course list is non-null are copied in, so indices here can
     * differ from the server's list.
     */
    private List<RecommendSmall> smallList = new ArrayList<RecommendSmall>();
    /**
     * Category rows; replaced by the parsed list and may be null, which addCategoryView checks
     * for.
     */
    private List<Recommend_Category> CategoryList = new ArrayList<Recommend_Category>();
    /**
     * Display mode handed to RecommendAdapter, recomputed for each channel row in addChannelView:
     * 1 for the new-course channel, 2 for the hot-course channel, 3 otherwise.
     */
    private int type;

    /** 轮播图 */
    private int currentItem; // 当前图片的索引号
    /**
     * Gate read by autoSwitch: false while a finger is on the carousel, so a timer tick that still
     * fires then does nothing.
     */
    private boolean isContinue = true;
    /**
     * A cancelled TimerTask cannot be scheduled again, so onResume and the touch handler each
     * build a new one and keep it here for later cancelling.
     */
    private TimerTask task;
    /**
     * One Timer lives as long as the fragment; only its tasks are cancelled, so the same Timer can
     * take new tasks after a pause.
     */
    private Timer timer = new Timer();
    /**
     * Dot views indexed like bigList; sized in initHotViewPager before initHotDots fills it by
     * index.
     */
    private ImageView[] imageViews; // 装ImageView数组
    @ViewInject(R.id.ll_dot)
    LinearLayout ll_dot;
    @ViewInject(R.id.vp)
    ViewPager mViewPager;
    @ViewInject(R.id.page_view)
    FrameLayout page_view;
    @ViewInject(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Teachers split by type; each is rebuilt on every parse, and teacher_list holds the padded
     * groups that back the grid.
     */
    private List<Teacher> nosocomial_list, lobby_list, abroad_list, teacher_list;
    private RecommendTeacherAdapter recommendTeacherAdapter;
    @ViewInject(R.id.ll_mian)
    LinearLayout ll_mian;

    /**
     * Path of the cached recommendation file inside the user JSON directory; set in onCreateView
     * before any download or read.
     */
    private String recommendJson;

    private MainActivity parentActivity;

    /**
     * Activity captured in onAttach; used for intents, toasts and resources in callbacks that may
     * run after the fragment is detached.
     */
    private Activity ctx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ctx = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (MainActivity)getActivity();
        // Lets MainActivity ask this fragment to refresh the badge; setNotice guards against
        // badgeView being null in case this fires before the views are injected.
        parentActivity.setButtonClickedListener(new MainActivity.OnButtonClickedListener() {

            @Override
            public void onclicked() {
                setNotice();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root parameters are not applied from a
        // parent here.
        View view = inflater.inflate(R.layout.fragment_main,null);
        // Binds every @ViewInject field and the @OnClick handler to views in this layout; the
        // fields are null until this runs.
        ViewUtils.inject(RecommendFragment.this, view);
        // Per-user file so each user's cached recommendations stay separate.
        recommendJson = MyApplication.getUserJsonDir() + "/recommendJson.json";
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置有下拉刷新
        // A pull with no network only shows a toast and the current content stays on screen.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (netWorkUtil.isNetworkAvailable()) {
                    parentActivity.dialog_loading.show();
                    DownloadJson();
                } else {
                    UIs.showToast_bottom(ctx, R.string.network_not_available);
                }
                // Ends the pull animation at once; the download keeps running and the loading
                // dialog, dismissed at the end of getFileJson, shows its progress instead.
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
        if (netWorkUtil.isNetworkAvailable()) {
            parentActivity.dialog_loading.show();
            DownloadJson();
        } else {
            // Offline start: whatever file an earlier download left is parsed; with no file the
            // data-error toast appears alongside the network toast.
            getFileJson();
            UIs.showToast_bottom(ctx, R.string.network_not_available);
        }

        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return view;
    }

    /**
     * Posts user_id and device "2" and writes the response body straight into the recommendJson
     * file.
     */
    private void DownloadJson() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", user_id);
        requestParams.addBodyParameter("device", "2");
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://portal.example/tm/device/recommend.do", recommendJson, requestParams, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // On success the fresh file is parsed; on failure the previous file, if any, is
                // parsed instead, so getFileJson runs after either outcome.
                getFileJson();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getFileJson();
            }
        });
    }

    /**
     * Reads the cached file, checks it is JSON, parses it and rebuilds every section; any failure
     * shows the data-error toast. The loading dialog is dismissed on every path.
     */
    public void getFileJson() {
        String json = FileUtil.ReadTxtFile(recommendJson);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            Recommend recommend = gson.fromJson(json, Recommend.class);
            if (recommend != null) {
                // Only status 1 counts as usable data; any other status gets the same toast as a
                // parse failure.
                if (recommend.getStatus() == 1) {
                    // bigList and CategoryList are replaced by the parsed lists two lines down,
                    // while smallList stays this new empty list and is filled by the filter loop.
                    bigList = new ArrayList<RecommendBig>();
                    smallList = new ArrayList<RecommendSmall>();
                    CategoryList = new ArrayList<Recommend_Category>();

                    bigList = recommend.getRecommend_big();
                    List<RecommendSmall> recommend_small = recommend.getRecommend_small();
                    RecommendTeacher recommend_teacher = recommend.getRecommend_teacher();
                    CategoryList = recommend.getCategory();

                    // recommend_teacher must be present when status is 1; its teacher list may
                    // still be null or empty, which only hides the teacher grid.
                    List<Teacher> teacherList = recommend_teacher.getTeacher();

                    /** 过滤掉没有课程的推荐分类 */
                    for (int i = 0; i < recommend_small.size(); i++) {
                        if (recommend_small.get(i).getCourse() != null) {
                            smallList.add(recommend_small.get(i));
                        }
                    }

                    // Runs before the teacher block so the carousel and rows appear even when
                    // there are no teachers.
                    intoData();

                    // rl_teacher is only made visible here; with no teachers it keeps whatever
                    // visibility the layout gives it.
                    if (teacherList != null && teacherList.size() > 0) {

                        nosocomial_list = new ArrayList<Teacher>();
                        lobby_list = new ArrayList<Teacher>();
                        abroad_list = new ArrayList<Teacher>();
                        teacher_list = new ArrayList<Teacher>();

                        rl_teacher.setVisibility(View.VISIBLE);

                        tv_teacher.setText(recommend_teacher.getCategory_name());

                        // Each teacher goes into one of three groups by matching its type string
                        // to a resource string; a type matching none of them is dropped.
                        for (int i = 0; i < teacherList.size(); i++) {
                            String teacher_type = teacherList.get(i).getTeacher_type();
                            Teacher teacher = teacherList.get(i);
                            // ctx, not the fragment, gives the resources: the download may end after
                            // the fragment was detached.
                            if (teacher_type.equals(ctx.getResources().getString(R.string.nosocomial))) {
                                nosocomial_list.add(teacher);
                            } else if (teacher_type.equals(ctx.getResources().getString(R.string.lobby))) {
                                lobby_list.add(teacher);
                            } else if (teacher_type.equals(ctx.getResources().getString(R.string.abroad))) {
                                abroad_list.add(teacher);
                            }
                        }

                        // 每类补两个空位后取前三个，不足三个的位置显示为空
                        if (nosocomial_list.size() != 0) {
                            // Example: a group with 1 teacher becomes [t, null, null] and
                            // contributes 3 cells, one with 5 teachers contributes its first 3; an
                            // empty group contributes nothing, so the grid has 0, 3, 6 or 9 cells.
                            nosocomial_list.add(null);
                            nosocomial_list.add(null);
                            teacher_list.addAll(nosocomial_list.subList(0, 3));
                        }
                        if (lobby_list.size() != 0) {
                            lobby_list.add(null);
                            lobby_list.add(null);
                            teacher_list.addAll(lobby_list.subList(0, 3));
                        }
                        if (abroad_list.size() != 0) {
                            abroad_list.add(null);
                            abroad_list.add(null);
                            teacher_list.addAll(abroad_list.subList(0, 3));
                        }
                        // The last argument 1 is a display mode passed to the adapter.
                        recommendTeacherAdapter = new RecommendTeacherAdapter(ctx, teacher_list, 1);
                        gView.setAdapter(recommendTeacherAdapter);

                        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Padding cells come back as null and are ignored, so only real
                                // teachers open the course list (type 11) for that teacher.
                                Teacher teacher = (Teacher) recommendTeacherAdapter.getItem(position);
                                if (teacher != null) {
                                    Intent intent = new Intent(ctx, CourseListActivity.class);
                                    intent.putExtra("type", 11);
                                    intent.putExtra("teacher_id", teacher.getId());
                                    intent.putExtra("teacher_name", teacher.getTeacher_name());
                                    intent.putExtra("name", teacher.getTeacher_name());
                                    ctx.startActivity(intent);
                                }

                            }
                        });
                    }

                } else {
                    UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
                }
            } else {
                UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
            }

        } else {
            UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
        }
        // Runs on every path, including parse failures, so a dialog shown by the pull handler or
        // onCreateView is always closed.
        parentActivity.dialog_loading.dismiss();
    }

    /**
     * Refreshes the badge on every return to the screen from the counts already stored in
     * dbHelper, without a network call.
     */
    @Override
    public void onStart() {
        super.onStart();
        setNotice();
    }

    /**
     * Rebuilds all three upper sections from the current lists; each builder first clears its
     * container, so repeated calls do not stack views.
     */
    public void intoData() {
        if (recommendJson != null) {

            initHotViewPager();

            addChannelView();

            addCategoryView();

            // Gives the carousel focus after the rows are rebuilt.
            mViewPager.setFocusable(true);
            mViewPager.setFocusableInTouchMode(true);
            mViewPager.requestFocus();
            mViewPager.requestFocusFromTouch();
        } else {
            UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on each resume with a 5 s first delay and 5 s period; onPause cancels it, so
        // ticks only run while the fragment is resumed.
        task = new TimerTask() {

            @Override
            public void run() {
                autoSwitch();
            }
        };
        timer.scheduleAtFixedRate(task, 5 * 1000, 5 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Bound by ViewUtils.inject in onCreateView; back closes the whole host activity, not just
     * this fragment.
     */
    @OnClick({ R.id.iv_back, R.id.fl_notice, R.id.iv_more1 })
    public void onclick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            getActivity().finish();
            break;
        case R.id.fl_notice:
            Intent intent = new Intent(ctx, NotificationActivity.class);
            // The notice screen receives system_uuid, the same id setNotice uses to count new
            // notices.
            intent.putExtra("relation_id", system_uuid);
            startActivity(intent);
            break;
        case R.id.iv_more1:
            intent = new Intent(ctx, TeacherMoreActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Sets up the carousel: fixes its height, builds the dots and adapter, links page changes to
     * the dots, and pauses auto-switching while it is touched.
     */
    private void initHotViewPager() {
        mViewPager.removeAllViews();

        // Height is half of MyApplication.getWidth(), a 2:1 frame; e.g. a width of 1080 gives 540.
        int pageHeight = (MyApplication.getWidth() / 2);

        // LinearLayout params are used because page_view's parent must be a LinearLayout for them
        // to apply.
        LinearLayout.LayoutParams Linear_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
        page_view.setLayoutParams(Linear_para);

        final int big_size = bigList.size();
        // Must be sized before initHotDots, which stores each dot by index.
        imageViews = new ImageView[big_size];

        // 添加小圆点
        initHotDots();

        // 设置要轮播的图片
        if (big_size > 0) {
            // With an empty bigList no adapter is set, so the pager keeps whatever it showed
            // before.
            ViewPagerAdapter adapter = new ViewPagerAdapter(ctx, bigList);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /** 滑到该id所在位置的page时调用 */
            @Override
            public void onPageSelected(int position) {
                // Storing the position lets autoSwitch and the handler continue from a page the
                // user swiped to.
                currentItem = position;
                // position % big_size maps a page index to a dot; e.g. with 3 banners, page 5
                // lights dot 2 and greys dots 0 and 1.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position % big_size].setImageResource(R.drawable.bg_dot_green);
                    if ((position % big_size) != i) {
                        imageViews[i].setImageResource(R.drawable.bg_dot_gray);
                    }
                }
            }

            /** 在滑动过程中调用 */
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            /** state的取值是ViewPager.SCROLL_STATE_DRAGGING、ViewPager.SCROLL_STATE_IDLE或ViewPager.
             * SCROLL_STATE_SETTLING */
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // Any touch stops auto-switching; lifting the finger, or a cancel when a parent takes over
        // the gesture, schedules a fresh task with a full 5 s delay before the next automatic
        // switch.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both down and move cancel the running task; without the flag a tick already
                    // queued on the timer thread could still switch pages under the finger.
                    isContinue = false;
                    if (task != null) {
                        task.cancel();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    if (task != null) {
                        task.cancel();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isContinue = true;
                    // The old task was cancelled on touch and cannot be scheduled again, so a new
                    // one is made.
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            autoSwitch();
                        }
                    };
                    timer.scheduleAtFixedRate(task, 5 * 1000, 5 * 1000);
                    break;

                default:
                    break;
                }
                // Returning false leaves the event to the ViewPager, so manual swiping still
                // works.
                return false;
            }
        });

    }

    /** 添加mViewPager底部的小圆点 */
    private void initHotDots() {
        // Clearing first keeps the dot count equal to bigList.size() on every refresh.
        ll_dot.removeAllViews();
        // 循环取得小点图片
        for (int i = 0; i < bigList.size(); i++) {

            ImageView dot = new ImageView(ctx);
            dot.setImageResource(R.drawable.bg_dot_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins here are raw pixels, 10 on each side, not density-scaled.
            params.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(params);
            imageViews[i] = dot;
            // Dot 0 starts green to match setCurrentItem(0) in initHotViewPager.
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.bg_dot_green);
            } else {
                imageViews[i].setImageResource(R.drawable.bg_dot_gray);
            }

            ll_dot.addView(imageViews[i]);
        }
    }

    /** 切换当前显示的图片 */
    private void autoSwitch() {
        // Runs on the Timer thread; it only computes the next index and posts message 500, leaving
        // the page change to the handler.
        if (isContinue == true) {

            // Starting from the pager's actual page makes a manual swipe the base for the next
            // step; e.g. page 2 leads to setCurrentItem(3).
            currentItem = mViewPager.getCurrentItem();

            currentItem++;

            // Dropping a still-pending 500 keeps at most one switch request queued, so stalled
            // ticks do not replay as a burst.
            if (handler.hasMessages(500)) {
                handler.removeMessages(500);
            }

            handler.sendEmptyMessage(500);
        }
    }

    /**
     * Created when the fragment is constructed, so handleMessage runs on that thread's looper;
     * message 500 moves the pager to currentItem.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 500:
                // currentItem is whatever autoSwitch last computed, or the page set by
                // onPageSelected if a swipe happened in between.
                mViewPager.setCurrentItem(currentItem);
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates one row per channel in smallList, each with its title, course grid and a "more"
     * button.
     */
    private void addChannelView() {

        ll_view.removeAllViews();

        // j is the row's index in the filtered smallList and is captured by the "more" click
        // listener.
        for (int i = 0; i < smallList.size(); i++) {
            final int j = i;
            View view = LayoutInflater.from(ctx).inflate(R.layout.recommend_channel_item, null);
            // Re-injecting with the new row points tv_channel_name, gv_course and iv_more at this
            // row's views, so the lines below fill this row and not the previous one.
            ViewUtils.inject(RecommendFragment.this, view);

            tv_channel_name.setText(smallList.get(i).getCategory_name());

            // The name is compared with localized resource strings, so the server's category names
            // must match this app's strings for types 1 and 2.
            if (smallList.get(i).getCategory_name().equals(MyApplication.getAppContext().getResources().getString(R.string.newCourse))) {
                type = 1;
            } else if (smallList.get(i).getCategory_name().equals(MyApplication.getAppContext().getResources().getString(R.string.hotCourse))) {
                type = 2;
            } else {
                type = 3;
            }
            /** 加入推荐列表 */
            List<RecommendCourse> CourseList = smallList.get(i).getCourse();

            // final so the click listener reads items from this row's adapter even after the
            // fields point at a later row.
            final RecommendAdapter recommendAdapter = new RecommendAdapter(ctx, CourseList, type);
            gv_course.setAdapter(recommendAdapter);
            gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every course opens the detail screen with courseType 1, whatever the row's
                    // display type.
                    RecommendCourse course = (RecommendCourse) recommendAdapter.getItem(position);

                    Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                    intent.putExtra("course_id", course.getCourse_id());
                    intent.putExtra("courseType", 1);
                    ctx.startActivity(intent);

                }
            });

            // 点击更多跳转到分类课程
            iv_more.setVisibility(View.VISIBLE);
            // Bound to this row's iv_more while the field still refers to it; later re-injections
            // do not move this listener.
            iv_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, CourseListActivity.class);
                    // The list is read at click time through j, so the lookup uses smallList as it
                    // is when the user taps.
                    intent.putExtra("name", smallList.get(j).getCategory_name());
                    if (smallList.get(j).getCategory_name().equals(getResources().getString(R.string.hotCourse))) {
                        intent.putExtra("type", 6);
                    } else if (smallList.get(j).getCategory_name().equals(getResources().getString(R.string.bestCourse))) {
                        intent.putExtra("type", 7);
                    } else {
                        intent.putExtra("type", 7);
                        // subject_id is the 1-based row position; e.g. the third shown channel
                        // sends 3, counted after channels without courses were filtered out.
                        intent.putExtra("subject_id", j + 1);
                    }

                    startActivity(intent);
                }
            });

            // Rows are appended in list order below the carousel.
            ll_view.addView(view);

        }
    }

    /**
     * Same per-row injection as addChannelView: each category row gets its title, a subject grid
     * and a "more" button leading to its subjects.
     */
    private void addCategoryView() {
        ll_cate_view.removeAllViews();
        // A missing category list just leaves the cleared container empty.
        if (CategoryList != null) {
            for (int i = 0; i < CategoryList.size(); i++) {
                final int j = i;
                View view = LayoutInflater.from(ctx).inflate(R.layout.recommend_category_item, null);
                // Re-binds tv_category_name, gv_cate_subject and iv_cate_more to this row's views
                // before they are filled.
                ViewUtils.inject(RecommendFragment.this, view);

                String category_name = CategoryList.get(i).getCategory_name();
                tv_category_name.setText(category_name);

                List<Subject> subjectList = CategoryList.get(i).getSubject();
                // final so the grid's listener resolves taps against this row's subjects.
                final RecommendCategoryAdapter categoryAdapter = new RecommendCategoryAdapter(ctx, subjectList);
                gv_cate_subject.setAdapter(categoryAdapter);

                gv_cate_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the course list in type 8 for the tapped subject id.
                        Subject subject = (Subject) categoryAdapter.getItem(position);
                        Intent intent = new Intent(ctx, CourseListActivity.class);
                        intent.putExtra("type", 8);// 跳转到课程列表
                        intent.putExtra("subject_id", subject.getId());
                        intent.putExtra("name", "课程列表");
                        ctx.startActivity(intent);

                    }
                });

                iv_cate_more.setVisibility(View.VISIBLE);
                iv_cate_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the subject screen for the category at index j of CategoryList as
                        // it stands at tap time.
                        Intent intent = new Intent(ctx, RecommendSubjectActivity.class);
                        intent.putExtra("name", CategoryList.get(j).getCategory_name());
                        intent.putExtra("category_id", CategoryList.get(j).getCategory_id());
                        startActivity(intent);
                    }
                });

                ll_cate_view.addView(view);
            }
        }
    }

    /**
     * Downloads the notice JSON into a per-user file, stores it through parse.parseNotice into
     * dbHelper, then shows or hides the badge from the new-notice count for uuid; a failed
     * download leaves the badge as it was.
     */
    private void getNotice() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://portal.example/tm/device/notice.do", jsonPath, params, true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Parsing comes first so the count below includes notices from this
                        // download.
                        parse.parseNotice(jsonPath, dbHelper);
                        int count = dbHelper.getIntNewNotice(uuid);
                        if (count > 0) {
                            badgeView.setVisibility(View.VISIBLE);
                            badgeView.setText(count + "");
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Shows the stored new-notice count for system_uuid on the badge, or hides the badge at zero;
     * it reads only the database.
     */
    private void setNotice() {
        int count = dbHelper.getIntNewNotice(system_uuid);
        if (count > 0) {
            // badgeView is null until onCreateView injects it, and the activity listener or
            // onStart may call this either way.
            if (badgeView != null) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(count + "");
            }

        } else {
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sets a grid's height to fit all its rows: ceil(items / columns) rows, each as tall as the
     * first item's measured height, plus the spacing between them. A grid without an adapter is
     * left untouched.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int rows;
        int columns = 0;
        int horizontalBorderHeight = 0;
        // getDeclaredField only looks at the exact runtime class, so the fields must be declared
        // on that class itself.
        Class<?> clazz = gridView.getClass();
        try {
            // 利用反射，取得每行显示的个数
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            // The requested column count and spacing are private GridView fields, so they are read
            // by reflection.
            column.setAccessible(true);
            columns = (Integer) column.get(gridView);
            // 利用反射，取得每行间的距离
            Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacing.setAccessible(true);
            horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
        } catch (Exception e) {
            // If reflection fails, columns keeps its initial value and the row calculation below
            // uses it as it stands.
            e.printStackTrace();
        }
        // 判断数据总数除以每行个数是否整除。不能整除代表有多余，需要加一行
        if (listAdapter.getCount() % columns > 0) {
            // Rounds up for a partial last row; e.g. 7 items in 3 columns: 7 % 3 = 1, so rows = 7
            // / 3 + 1 = 3.
            rows = listAdapter.getCount() / columns + 1;
        } else {
            rows = listAdapter.getCount() / columns;
        }
        int totalHeight = 0;
        // Measures items 0 to rows-1, one item per row, assuming every cell in a row has that
        // height.
        for (int i = 0; i < rows; i++) { // 只计算每项高度*行数
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes an unspecified size for both axes, so each item reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Example: 3 rows of 100 px with spacing 10 give 300 + 10 × 2 = 320 px; the horizontal
        // spacing value is used as the gap between rows.
        params.height = totalHeight + horizontalBorderHeight * (rows - 1); // 设置高度
        gridView.setLayoutParams(params);

    }
}
