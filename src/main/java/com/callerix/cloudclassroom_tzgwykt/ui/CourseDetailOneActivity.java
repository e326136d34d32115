package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.PopupListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseBean;
import com.callerix.cloudclassroom_tzgwykt.bean.Directory;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_Sync;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_tzgwykt.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.DensityUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.tools.ZipUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.NotesFragment;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.callerix.cloudclassroom_tzgwykt.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the seek bar listener, the gesture listener for
 * swipe-to-change-volume, and a touch listener that feeds its own GestureDetector.
 */
public class CourseDetailOneActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Stored resume point of the section being opened, in seconds; PlayVideo reads it from the
     * database and multiplies it by 1000 for VideoView.seekTo.
     */
    private int ScoCurrentTime;// 保存当前sco的学习时间
    // -----------视频播放---------------------
    private Timer timer;
    /**
     * Daemon timer (the constructor argument true) used only by setDismissDialog to close the
     * loading dialog two seconds after showUI.
     */
    private Timer timer1 = new Timer(true);
    /**
     * The per-second task that refreshes progress and counts study time; it runs on the timer
     * field, which updateProgress replaces for each section and which onDestroy cancels along with
     * this task.
     */
    private TimerTask videoProgressTask;
    /**
     * Study-time counter for the current section in seconds: PlayVideo loads it from the database,
     * and each tick of the progress task adds one while the video is playing and writes it back
     * keyed by indexScoID.
     */
    private int session_time;
    private InputMethodManager imm;
    /**
     * 1.课件类型为视频课件 2.播放相应的资源文件
     */
    public int courseware_type = 0;
    /**
     * Video length in whole seconds, refreshed on every 987 message; onStop saves a record only
     * when this is non-zero, which means a video has reported its length at least once.
     */
    private int duration = 0;
    private int current_time = 0;
    /**
     * Last known playback position in seconds, written to the database by updateScormJL when the
     * user switches sections or the activity stops; the completion listener resets it to 0, so a
     * section that finished is saved with position 0 when the next one starts.
     */
    private int scromcurrent_time = 0;// 离开播放视频页时的播放度
    // -----------实体类封装---------
    private List<Course> list;// 课程主页入口
    /**
     * Course being shown; it comes from the database first and is replaced by the first course in
     * the server reply when the download succeeds.
     */
    public Course mCourse; // 课程实体类
    /**
     * Section that is selected or playing; the resolution switch builds its URL from this field,
     * and full screen checks whether this section is downloaded.
     */
    private Scorm ongoingScorm;
    public String course_no;// /课程编号
    /**
     * Rows for this course and enrolment as returned by dbHelper.getScormList; an empty list keeps
     * showUI from setting up the player and the pager.
     */
    private List<Scorm> newscormList; // 该课程的目录
    // 课程
    public int ID;
    /**
     * Category from the intent, default 1: 1 takes the enrolment id from the database, -1 forces
     * it to -1, and it is also the fallback when the database has no enrolment type for this
     * course.
     */
    public int courseType; // 课程类别
    /**
     * Enrolment id, -1 when the user is not enrolled; netWorkCourse sets it to the server's id
     * after enrolling and back to -1 after withdrawing, and it is pushed to MyApplication each
     * time.
     */
    public int mUser_CourseID;
    /**
     * String form of ID, used as a request parameter and parsed back to an int for database calls.
     */
    public String course_id;// 课程ID
    private String assign_name;// 专项考试名称
    /**
     * Assignment id from the intent, default 0; it is sent with enrolment only when courseType is
     * -1, and it is part of the enrolment lookups.
     */
    public int mAssign_id; // 专项考试ID
    // 状态判断
    public boolean userCourseHave;// 是否参课
    // 页面相关
    @ViewInject(R.id.id_intro_tv)
    TextView mTabIntroTv;
    @ViewInject(R.id.other_course_detail)
    LinearLayout course_other_detail;
    @ViewInject(R.id.id_directory_tv)
    TextView mTabDirectoryTv;
    @ViewInject(R.id.id_evaluate_tv)
    TextView mTabEvaluateTv;
    @ViewInject(R.id.id_notes_tv)
    TextView mTabNotesTv;
    @ViewInject(R.id.id_tab_line_iv)
    ImageView mTabLineIv;
    @ViewInject(R.id.id_page_vp)
    public MyViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private IntroFragment mIntroFg; // 介绍Fragmeng
    private DirectoryFragment mDirectoryFg; // 目录Fragment
    private EvaluateFragment mEvaluateFg; // 评价Fragment
    private NotesFragment mNotesFg;
    /**
     * Pager pages in adapter order: 0 intro, 1 directory, 2 evaluation, 3 notes; the tab indices
     * in onPageSelected, onPageScrolled and onClick all depend on this order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>(); // Fragment队列
    /**
     * Screen width copied by initTabLineWidth; the tab indicator is one quarter of it because
     * there are four tabs.
     */
    private int sWitdth;
    @ViewInject(R.id.rl_top)
    LinearLayout rl_top;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_full_title)
    TextView tv_full_title;
    @ViewInject(R.id.sb_video_progress)
    SeekBar sbar;// 视频滑动进度条
    @ViewInject(R.id.other_rb)
    RatingBar other_rb;
    @ViewInject(R.id.tv_other_num)
    TextView tv_other_num;
    @ViewInject(R.id.person_other_num)
    TextView person_other_num;
    @ViewInject(R.id.tv_other_course_name)
    TextView tv_other_course_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_full_before_speech)
    TextView tv_full_before_speech;
    @ViewInject(R.id.tv_full_speech)
    TextView tv_full_speech;
    @ViewInject(R.id.mvideo)
    VideoView mVideoView;
    @ViewInject(R.id.tv)
    TextView tv;
    @ViewInject(R.id.sc)
    ScrollView mScrollView;
    @ViewInject(R.id.rl_full_title)
    RelativeLayout rl_full_title;// 横屏显示时的toolbar
    @ViewInject(R.id.rlController)
    RelativeLayout mediaControler;// 播放外框
    @ViewInject(R.id.iv_full_back)
    ImageView iv_full_back;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_resolution)
    TextView tv_resolution;
    @ViewInject(R.id.ll_video)
    FrameLayout ll_video;
    @ViewInject(R.id.ll_video_cache)
    LinearLayout ll_video_cache;
    @ViewInject(R.id.llView)
    LinearLayout llView;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.iv_zoom)
    ImageView iv_zoom;
    @ViewInject(R.id.tv_current_time)
    TextView tv_current_time;
    // 清晰度
    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;
    private SharedPreferences.Editor editor;
    private int current_index = 0;
    /**
     * True while playing in landscape full screen; set by the zoom button and cleared by the zoom
     * button or exitFullScreen, it also decides whether the resolution control and the full-screen
     * title bar appear.
     */
    private boolean fullscreen = false;
    @ViewInject(R.id.rl)
    RelativeLayout rl;
    @ViewInject(R.id.sc_ll)
    LinearLayout sc_ll;
    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;
    /**
     * Height left below the top video area, the title, the enrol button and the tab strip,
     * computed once on the first global layout in setScormValue.
     */
    public int ohterHeight = 0;
    public int otherHeightTop = 0;
    /**
     * Measured height of the lower page area and of the tab strip, read 300 ms after
     * setScormValue; both stay 0 until then, and oneH through fourH size ll_detail from them.
     */
    private int mPageVpheight;
    private int mPageVpll_tabheight;
    @ViewInject(R.id.ll_tab)
    LinearLayout ll_tab;
    // 表头部分
    private int currentIndex;
    @ViewInject(R.id.ll_resolution)
    LinearLayout ll_resolution;
    @ViewInject(R.id.rb01)
    RadioButton rb01;
    @ViewInject(R.id.rb02)
    RadioButton rb02;
    @ViewInject(R.id.rb03)
    RadioButton rb03;
    @ViewInject(R.id.iv_exam)
    ImageView iv_exam;
    @ViewInject(R.id.iv_allcourse)
    LinearLayout iv_allcourse;
    @ViewInject(R.id.bg_play)
    ImageView bg_play;
    @ViewInject(R.id.bg_video)
    ImageView bg_video;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    /**
     * URL or local path last given to the VideoView; the handler and isNet check whether it
     * contains the course host path to tell streamed playback from local playback.
     */
    private String videoURL;
    private PopupListAdapter elvAdapter;
    @ViewInject(R.id.video_right)
    LinearLayout video_right;// 右边的界面
    public PopupWindow popupWindow;
    private int screenWidth;
    private int screenHeight;
    private GestureDetector gestureDetector;
    private AudioManager audiomanager;
    private int maxVolume, currentVolume;
    /**
     * The step is converted from dp to pixels on every scroll event, and one scroll event must
     * move at least that far vertically to change the volume by one step.
     */
    private static final float STEP_VOLUME = 2f; // 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
    private int GESTURE_FLAG = 0; // 0未开始，1音量
    // 一次拖动开始时的标志位，由onDown设置，第一次onScroll后清除
    private boolean firstScroll = false;
    // 播放相关
    private String courseFile;
    /**
     * Class id from the intent; when it is non-null a course of type 0 counts as enrolled, and the
     * exam icon appears only when it is non-null and the enrolment is a test.
     */
    private String class_id;
    /**
     * Section that videoStart treats as current: null until the first PlayVideo, and set to
     * indexScoID there; when it differs from indexScoID, videoStart moves playback on through
     * nextSpeech.
     */
    private String scoID;
    /**
     * Id of the section being played; it keys the per-second session-time write, the saved
     * position, the popup highlight and the neighbour search in nextSpeech and beforeSpeech.
     */
    private String indexScoID;
    private int itemCurrent;// 当前item

    /**
     * The order matters: views must be injected before any field is used, the intent values must
     * be read before SetActivityValue uses courseType and class_id, and uploadInfoFile comes last
     * because each of its outcomes ends by calling getCourseData, which loads the course.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_one);
        ViewUtils.inject(this);
        // Swiping is turned off on the pager, so pages change only through the tab labels and the
        // code.
        mPageVp.setNoScroll(true);
        hideTitle();
        getPixels();
        getParentDirectoryValue();
        SetActivityValue(); // 设置当前页面数据
        setActivitySet(); // 设置Activity基本参数
        // 上传信息文件
        uploadInfoFile();
    }

    private int seekbar_video;

    /**
     * Reads the display size in the orientation current at creation; the tab indicator width and
     * the size of the chapter popup both use these values.
     */
    private void getPixels() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        screenHeight = dpMetrics.heightPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("tag", "onSave。。。");
        super.onSaveInstanceState(outState);
        // 实例状态保存
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("tag", "onRestore。。。");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 获取传值
     */
    private void getParentDirectoryValue() {
        // Defaults when an extra is missing: course 0, enrolment -1, assignment 0, courseType 1,
        // and class_id null.
        ID = getIntent().getIntExtra("course_id", 0);
        mUser_CourseID = getIntent().getIntExtra("user_course_id", -1); // 默认为
        // -1
        mAssign_id = getIntent().getIntExtra("assign_id", 0);
        assign_name = getIntent().getStringExtra("assign_name");
        courseType = getIntent().getIntExtra("courseType", 1);
        class_id = getIntent().getStringExtra("class_id");
    }

    /**
     * 设置当前页面值
     */
    private void SetActivityValue() {
        course_id = ID + "";
        MyApplication.setCourse_name(course_id);
        // For courseType 1 the enrolment id is looked up by course and assignment, for -1 it is
        // forced to -1, and any other value keeps what the intent passed.
        if (courseType == 1) {// 专项考试 参课ID不应设为0
            mUser_CourseID = dbHelper.getUserCourseId(
                    Integer.parseInt(course_id), mAssign_id);
        } else if (courseType == -1) {// 专项考试
            mUser_CourseID = -1;
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv.setVisibility(View.INVISIBLE);
        ll_top.setVisibility(View.INVISIBLE);
        llView.setVisibility(View.INVISIBLE);
        // Sizes the video box to 16:9 of the application width, for example 1080 wide gives 1080 *
        // 9 / 16 = 607 pixels high after integer division.
        int height = MyApplication.getWidth();
        LayoutParams params = new LayoutParams(height, height * 9 / 16);
        ll_video.setLayoutParams(params);
        tv_title.setText("课程信息");
        // Enrolment is decided in two steps: the database answer first, then an override by type,
        // where -1 (no row) falls back to courseType, 2 always counts as enrolled, 0 counts as
        // enrolled only with a class id, and any other type keeps the database answer; onClick
        // repeats this same logic.
        userCourseHave = dbHelper.isUserCourseHave(ID, mUser_CourseID, mAssign_id);
        int type = dbHelper.getUserCourseType(Integer.valueOf(course_id));
        if (type == -1) {// 如果数据里边没有
            type = courseType;
        }
        if (type == 2) {
            userCourseHave = true;
        } else if (type == 0) {
            if (class_id != null) {
                userCourseHave = true;
            } else {
                userCourseHave = false;
            }
        }
        if (userCourseHave) {// 参课了
            tv.setText("退选该课程");
        } else {// 没参课
            tv.setText("参加该课程");
        }
        // Publishes this activity's handler through MyApplication; the handler also processes the
        // ConnectionChangeReceiver network codes.
        MyApplication.setStudyhandler(handler);
    }

    /**
     * 设置Activity参数
     */
    private void setActivitySet() {
        // The editor writes the preferred resolution under "key"; the gesture detector reports to
        // this activity; the maximum and current volume of the music stream are read once here and
        // the current volume is re-read in onScroll.
        editor = sp.edit();
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);// 长按允许的
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audiomanager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取课程信息数据
     */
    private void getCourseData() {
        // 先从本地查询 有直接显示
        mCourse = dbHelper.findCourseById(Integer.parseInt(course_id));
        // With a network the server copy is always fetched, even if a local course exists, and the
        // loading dialog stays up until that chain finishes or fails.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            getCourse();
        } else {
            // Offline with no stored course there is nothing to show, so only a toast appears and
            // the screen keeps its hidden areas.
            if (mCourse == null) {
                UIs.showToast_bottom(ctx, R.string.network_not_available);
            } else {
                MyApplication.setmCourse(mCourse);
                MyApplication.setUserCourseID(mUser_CourseID);
                courseware_type = mCourse.getCourseware_type();
                course_no = mCourse.getCourse_no();
                // Manifest path inside the course's local directory; getImsmanifest downloads to
                // the same path, so an earlier download can be reused offline.
                courseFile = MyApplication.getCourseDir(course_no)
                        + "/imsmanifest.xml";
                if (netWorkUtil.isNetworkAvailable()) {
                    dialog_loading.show();
                    getImsmanifest();
                } else {
                    dialog_loading.show();
                    // Offline, the manifest is used only if a copy already exists; otherwise the
                    // dialog closes and a network toast is shown.
                    if (fileIsExists(courseFile)) {
                        parse.getManifestList(mCourse, courseFile, mUser_CourseID);
                        showUI();
                    } else {
                        dialog_loading.dismiss();
                        UIs.showToast_bottom(ctx, R.string.network_not_available);
                    }
                }
            }
        }
    }

    /**
     * 判断一个文件是否存在
     *
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        // Returns false when the file is missing or when building or checking the File throws, for
        // example for a null path.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Confirmation before withdrawal; it cannot be dismissed by back or an outside tap, and only
     * the positive button calls netWorkCourse(true).
     */
    private void ShowDialog() {// 退选对话框
        new AlertDialog.Builder(ctx).setMessage("是否退选该课程")
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            // 确定
                            public void onClick(DialogInterface dialog, int id) {
                                dialog_loading.show();
                                netWorkCourse(true);
                            }
                        })
                .setNegativeButton(ctx.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * 设置scorm参数
     */
    private void setScormValue() {
        // Reads the section list for the current enrolment and picks the starting section: the
        // second row when the first row is of type 1 and a second exists, otherwise the first row;
        // an empty list leaves ongoingScorm as it was.
        MyApplication.setCourse_name(mCourse.getCourse_name());
        newscormList = dbHelper.getScormList(mCourse.getId(), mUser_CourseID);
        if (newscormList.size() > 1 && newscormList.get(0).getType() == 1) {
            ongoingScorm = newscormList.get(1);
        } else if (newscormList.size() > 0) {
            ongoingScorm = newscormList.get(0);
        }
        // 判断是否是专项考试
        int userCourseIsTest = dbHelper.getUserCourseIsTest(mUser_CourseID);
        // The exam icon is shown only for an enrolment the database marks as a test and only when
        // a class id was passed.
        if (userCourseIsTest != 0 && class_id != null) {
            iv_exam.setVisibility(View.VISIBLE);
        }
        // Only courseware type 1 (video) shows the top player area; other types hide it
        // completely.
        if (courseware_type != 1) {
            ll_top.setVisibility(View.GONE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
        }
        tv.setVisibility(View.VISIBLE);
        llView.setVisibility(View.VISIBLE);
        // The isFirst flag limits the calculation to the first layout pass; for example an
        // application height of 1920 with a 600 player, 120 title, 100 button and 90 tab strip
        // gives 1920 - 820 - 90 = 1010.
        ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    boolean isFirst = true;

                    @Override
                    public void onGlobalLayout() {
                        if (isFirst) {
                            isFirst = false;
                            int height2 = ll_top.getHeight();
                            int height3 = rl_title.getHeight();
                            int height4 = tv.getHeight();
                            int height5 = ll_tab.getHeight();
                            ohterHeight = height2 + height3 + height4; // 除掉下边的左右两边
                            // 显示部分之外的图标
                            ohterHeight = MyApplication.getHeight() - ohterHeight
                                    - height5;
                        }
                    }
                });
        tv_other_course_name.setText(mCourse.getCourse_name());
        // Rounds the comment score half up to a whole star count, so 3.5 shows 4 stars and 3.49
        // shows 3.
        BigDecimal bigDecimal = new BigDecimal(mCourse.getComment_score())
                .setScale(0, BigDecimal.ROUND_HALF_UP);
        other_rb.setRating((float) (bigDecimal).intValue());
        tv_other_num.setText("(" + mCourse.getComment_count() + ")");
        person_other_num.setText(mCourse.getElective_count() + "人选课");
        // The 300 ms delay gives layout time to measure llView and the tab strip before their
        // heights are stored and ll_detail is sized to match.
        llView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageVpheight = llView.getHeight();
                mPageVpll_tabheight = ll_tab.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight);
                ll_detail.setLayoutParams(params);
            }
        }, 300);
        // The scroll view gets a listener that hides the tab strip when the evaluation page is
        // scrolled to the bottom.
        mScrollView.setOnTouchListener(new TouchListenerImpl());
    }

    /**
     * 5秒关闭handler
     */
    private Handler handler = new Handler() {

        // Dispatches on the message code: 987 updates progress, 789 hides the controller, 500
        // schedules that hide, and the two ConnectionChangeReceiver codes react to network
        // changes.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Converts milliseconds to whole seconds before updating the views; the seek bar
                // works in seconds, and onProgressChanged multiplies by 1000 when seeking.
                case 987:
                    duration = mVideoView.getDuration() / 1000;
                    current_time = mVideoView.getCurrentPosition() / 1000;

                    // Updated on every tick, so the position saved on a section switch or in
                    // onStop is at most one second old.
                    scromcurrent_time = current_time;

                    int max = sbar.getMax();
                    sbar.setProgress(current_time);
                    // The maximum is reset only when the length changes, for example when a new
                    // section with a different duration has loaded.
                    if (max != duration) {
                        sbar.setMax(duration);
                    }
                    // Minutes are taken modulo 60 and hours are not shown: 754 s gives "12:34",
                    // and 3725 s gives 62 % 60 = 2 minutes and 5 seconds, "02:05".
                    int ss = duration % 60;
                    int min = duration / 60 % 60;
                    int s1 = current_time % 60;
                    int min1 = current_time / 60 % 60;
                    tv_current_time.setText(String.format("%02d:%02d", min1, s1)
                            + "/" + String.format("%02d:%02d", min, ss));
                    tv_time.setText(String.format("%02d:%02d", min1, s1) + "/"
                            + String.format("%02d:%02d", min, ss));
                    setVideoStatus();
                    break;
                case ConnectionChangeReceiver.MSG_MOBILE_NETWORK:// 在网络变化之后执行动作
                    isNet();
                    break;
                // Hides the controller and the full-screen title unless the chapter popup is
                // showing, which keeps the controls up while the user picks a section.
                case 789:// 5秒暂停。。
                    if (popupWindow != null && popupWindow.isShowing()) {
                        break;
                    }
                    if (mediaControler != null) {
                        mediaControler.setVisibility(View.GONE);
                        rl_full_title.setVisibility(View.GONE);
                    }
                    break;
                // Each 500 message creates its own one-shot Timer that posts 789 after 5000 ms, so
                // several quick 500 messages cause several hides.
                case 500:
                    Timer singleController = new Timer();
                    singleController.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 789;
                            handler.sendMessage(message);
                        }
                    }, 5000);
                    break;
                // Pauses only when a streamed video is playing; a local file keeps playing without
                // a network.
                case ConnectionChangeReceiver.MSG_NO_NETWORK:// 停止播放
                    if (mVideoView.isPlaying()
                            && videoURL.contains("http://elearning.example/tm/course/")) {// 网络课件
                        videoPause();
                    }
                    break;
            }
        }

    };

    /**
     * Syncs the play/pause icon with the real player state each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setVideoStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returns a playing video to the position saved at pause, then sets the saved value to -1
        // so the seek happens only once.
        if (mVideoView.isPlaying() && seekbar_video != -1) {
            mVideoView.seekTo(seekbar_video);
            seekbar_video = -1;
        }
        setVideoStatus();

    }

    /**
     * Pausing here also stores the current millisecond position in seekbar_video through
     * videoPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPause();
    }

    /**
     * 获取课程信息
     */
    private void getCourse() {
        // The POST reply is downloaded to a JSON file under the user directory and then read back;
        // a body that is not valid JSON is treated like a network failure.
        final String target = MyApplication.getUserJsonDir() + "/oneCourse.json";
        RequestParams params = new RequestParams();
        params.addBodyParameter("course_id", course_id);
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                "http://elearning.example/tm/device/course.do", target, params,
                true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        String json = FileUtil.ReadTxtFile(target);
                        if (!FileUtil.isJson(json)) {
                            dialog_loading.dismiss();
                            UIs.showToast_bottom(ctx, R.string.network_not_available);
                            return;
                        }
                        Gson gson = new Gson();
                        CourseBean mBean = gson.fromJson(json, CourseBean.class);
                        // Only status 1 with at least one course continues; every other reply
                        // closes the dialog and shows the network toast.
                        if (mBean.getStatus() == 1) {
                            List<Course> course = mBean.getCourse();
                            if (course.size() > 0) {
                                for (int i = 0; i < course.size(); i++) {
                                    // Courseware type 6 is stored as 1, so such courses get the
                                    // same video player and layout as type 1.
                                    if (course.get(i).getCourseware_type() == 6) {
                                        course.get(i).setCourseware_type(1);
                                    }
                                    // Rows with the same id are deleted before saveAll so the
                                    // stored copy is replaced and not duplicated.
                                    dbHelper.deleteCourseById(course.get(i)
                                            .getId());
                                }
                                try {
                                    dbUtil.configAllowTransaction(true);
                                    dbUtil.saveAll(course);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // Only the first returned course drives this screen, and its
                                // number and courseware type are needed to build the manifest URL.
                                mCourse = course.get(0);
                                course_no = mCourse.getCourse_no();
                                courseware_type = mCourse.getCourseware_type();
                                getImsmanifest(); // 获取配置文件
                            } else {
                                dialog_loading.dismiss();
                                UIs.showToast_bottom(ctx, R.string.network_not_available);
                            }
                        } else {
                            dialog_loading.dismiss();
                            UIs.showToast_bottom(ctx, R.string.network_not_available);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog_loading.dismiss();
                        UIs.showToast_bottom(ctx, R.string.network_not_available);
                    }
                });
    }

    /**
     * 获取imsmanifest.xml
     */
    public void getImsmanifest() {
        // Downloads the manifest to the course directory; when the download fails, an older local
        // copy is used if one exists, and otherwise a toast is shown.
        String url = "http://elearning.example/tm/course/" + course_no
                + "/imsmanifest.xml";
        courseFile = MyApplication.getCourseDir(course_no)
                + "/imsmanifest.xml";
        netWorkUtil.getHttp().download(url, courseFile,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        parse.getManifestList(mCourse, courseFile, mUser_CourseID);
                        showUI();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (fileIsExists(courseFile)) {
                            parse.getManifestList(mCourse, courseFile, mUser_CourseID);
                            showUI();
                        } else {
                            if (dialog_loading != null
                                    && dialog_loading.isShowing()) {
                                dialog_loading.dismiss();
                            }
                            UIs.showToast_bottom(ctx,
                                    R.string.network_not_available);
                        }
                    }
                });
    }

    /**
     * 显示界面
     */
    public void showUI() {
        // The course and enrolment id are published to MyApplication before setScormValue, which
        // reads from the database and fills the views.
        MyApplication.setmCourse(mCourse);
        MyApplication.setUserCourseID(mUser_CourseID);
        MyApplication.setCourse_name(mCourse.getCourse_name());
        setScormValue();
        // The loading dialog is closed two seconds later on a timer, not at once.
        setDismissDialog();
        // The player, resolution choice, tabs and pager are set up only when the course has at
        // least one section.
        if (newscormList.size() > 0) {
            // Restores the saved resolution, default 2; the checked radio button is set before
            // radioGroupCheckedChange installs its listener, so restoring it does not reload the
            // video.
            int key = sp.getInt("key", 2);
            if (mCourse.getDefinition() == 1) {// 课程是否分清晰度
                if (key == 1) {// 普清
                    tv_resolution.setText(rb01.getText().toString());
                    rb01.setChecked(true);
                } else if (key == 2) {// 标清
                    tv_resolution.setText(rb02.getText().toString());
                    rb02.setChecked(true);
                } else if (key == 3) {// 高清
                    tv_resolution.setText(rb03.getText().toString());
                    rb03.setChecked(true);
                }
            }
            initVideoView();
            radioGroupCheckedChange();
            init();// 加载分页类，
            initTabLineWidth();
        }
    }

    /**
     * Runs on the timer1 thread two seconds after it is scheduled, and does nothing if the dialog
     * is already closed.
     */
    private void setDismissDialog() {
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
            }
        }, 2000);
    }

    public void showTitle() {
    }

    /**
     * 隐藏标签栏
     */
    public void hideTitle() {
        // Removes the tab strip and sizes ll_detail to the stored page height, which is still 0
        // when this runs from onCreate.
        ll_tab.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, mPageVpheight);
        ll_detail.setLayoutParams(params);

    }

    /**
     * The fragments and adapter are built only on the first call; later calls reuse the same
     * adapter, so the pages keep their instances.
     */
    private void init() {
        if (mFragmentAdapter == null) {
            mIntroFg = new IntroFragment();
            mDirectoryFg = new DirectoryFragment();
            mEvaluateFg = new EvaluateFragment();
            mNotesFg = new NotesFragment();
            // Empties the list before the four pages are added, so the adapter always sees exactly
            // four fragments.
            mFragmentList.removeAll(mFragmentList);
            mFragmentList.add(mIntroFg);
            mFragmentList.add(mDirectoryFg);
            mFragmentList.add(mEvaluateFg);
            mFragmentList.add(mNotesFg);
            mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        }
        mPageVp.setAdapter(mFragmentAdapter);
        // 默认显示目录页
        resetTextView();
        mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
        // Opens on the directory page; initTabLineWidth places the indicator at one quarter of the
        // width to match this position.
        mPageVp.setCurrentItem(1);
        itemCurrent = 1;
        // 这必须让ViewPager设置好当前显示的页面，才让设置滑动监听
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Moves the tab indicator while swiping: its left margin is currentIndex quarters plus
            // the part of a quarter already swiped, which is negative when the move is to the
            // left.
            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                // Moving right from page 1 with width 1080 and offset 0.5 gives 0.5 * 270 + 270 =
                // 405; moving left from page 1 with position 0 and offset 0.3 gives -0.7 * 270 +
                // 270 = 81.
                if (currentIndex == 0 && position == 0) // 0->1
                {
                    lp.leftMargin = (int) (offset * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));
                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    lp.leftMargin = (int) (-(1 - offset)
                            * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));

                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    lp.leftMargin = (int) (offset * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));
                } else if (currentIndex == 2 && position == 1) // 2->1
                {
                    lp.leftMargin = (int) (-(1 - offset)
                            * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));
                } else if (currentIndex == 2 && position == 2) // 2->3
                {
                    lp.leftMargin = (int) (offset * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));

                } else if (currentIndex == 3 && position == 2) // 3->2
                {
                    lp.leftMargin = (int) (-(1 - offset)
                            * (sWitdth * 1.0 / 4) + currentIndex
                            * (sWitdth / 4));

                }
                mTabLineIv.setLayoutParams(lp);
            }

            // Updates the highlighted label, itemCurrent and the layout height for the chosen
            // page, and stores the position in currentIndex for the next onPageScrolled call.
            @Override
            public void onPageSelected(int position) {
                // On the notes page, a hidden player area of a video course is shown again, and
                // the cover images appear only while nothing is playing.
                if (position == 3 && ll_top.getVisibility() == View.GONE
                        && courseware_type == 1) {
                    ll_top.setVisibility(View.VISIBLE);
                    if (mVideoView.isPlaying()) {
                        bg_play.setVisibility(View.GONE);
                        bg_video.setVisibility(View.GONE);
                    } else {
                        bg_play.setVisibility(View.VISIBLE);
                        bg_video.setVisibility(View.VISIBLE);
                    }
                    if (itemCurrent != 2) {
                        showTitle();
                    } else {
                        // The scroll to the top is posted so it runs after the current layout, and
                        // it checks itemCurrent again in case the page changed in the meantime.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (itemCurrent == 2) {
                                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                                }
                            }
                        });
                    }
                } else {// 其他页面隐藏软键盘
                    // Every other case hides the soft keyboard, which the notes page may have
                    // opened.
                    imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0); // 隐藏
                }
                resetTextView();
                switch (position) {
                    case 0:
                        mTabIntroTv
                                .setTextColor(getResources().getColor(R.color.blue1));
                        itemCurrent = 0;
                        showTitle();
                        oneH();
                        break;
                    case 1:
                        mTabDirectoryTv.setTextColor(getResources().getColor(
                                R.color.blue1));
                        itemCurrent = 1;
                        showTitle();
                        twoH();
                        break;
                    case 2:
                        mTabEvaluateTv.setTextColor(getResources().getColor(
                                R.color.blue1));
                        itemCurrent = 2;
                        threeH();
                        break;
                    case 3:
                        mTabNotesTv.setTextColor(getResources().getColor(
                                R.color.blue1));
                        showTitle();
                        itemCurrent = 3;
                        fourH();
                        break;
                    default:
                        break;
                }
                // Stored after the switch, so the next onPageScrolled measures the indicator from
                // the newly selected page.
                currentIndex = position;
            }
        });
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        mTabIntroTv.setTextColor(Color.DKGRAY);
        mTabDirectoryTv.setTextColor(Color.DKGRAY);
        mTabEvaluateTv.setTextColor(Color.DKGRAY);
        mTabNotesTv.setTextColor(Color.DKGRAY);
    }

    /**
     * 设置滑动条的宽度为屏幕的1/4(根据Tab的个数而定)
     */
    private void initTabLineWidth() {
        // The indicator is one quarter of the screen wide and starts one quarter in, under the
        // directory label, which is the default page.
        sWitdth = screenWidth;
        LayoutParams lp = (LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = sWitdth / 4;
        lp.leftMargin = sWitdth / 4;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * One handler for all the views listed in the annotation; it chooses the action from the
     * clicked view's id.
     */
    @OnClick({2131099730, 2131099732, 2131099734, 2131099736, 2131099673, 2131099680, 2131099679,
            2131099703, 2131099700, 2131099707, 2131099698, 2131099697, 2131099694, 2131099714,
            2131099717, 2131099713, 2131099706})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回上级
                finish();
                break;
            case R.id.iv_exam:// 考试
                // The exam page opens only with a network connection and gets the course, class
                // and enrolment ids.
                if (netWorkUtil.isNetworkAvailable()) {
                    Intent intent = new Intent(CourseDetailOneActivity.this,
                            LocalWebActivity.class);
                    intent.putExtra("name", "课程考试");
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("user_course_id", mUser_CourseID);
                    startActivity(intent);
                } else {
                    if (!netWorkUtil.isNetworkAvailable()) {
                        UIs.showToast(ctx, R.string.network_not_available,
                                Toast.LENGTH_SHORT);
                    } else {
                        UIs.showToast(ctx, "如需考试，请学完本课程！",
                                Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.tv:// 参课 退出
                // Enrolment is recomputed on each click because netWorkCourse or another screen
                // may have changed it since the screen opened.
                userCourseHave = dbHelper.isUserCourseHave(ID, mUser_CourseID, mAssign_id);
                int type = dbHelper.getUserCourseType(Integer
                        .valueOf(course_id));
                if (type == -1) { // 如果数据没有此数据
                    type = courseType;
                }
                if (type == 2) {
                    userCourseHave = true;
                } else if (type == 0) {
                    if (class_id != null) {
                        userCourseHave = true;
                    } else {
                        userCourseHave = false;
                    }
                }
                if (userCourseHave) {// 参课了
                    ShowDialog();
                } else {// 没参课
                    dialog_loading.show();
                    netWorkCourse(false);
                }
                break;
            case R.id.iv_full_back: // 从ToolBar上退出
                exitFullScreen();
                break;
            case R.id.tv_full_before_speech:// 上一节
                beforeSpeech();
                break;
            case R.id.tv_full_speech:// 下一节
                nextSpeech();
                break;
            case R.id.iv_play:// 播放
                // A tap while playing pauses; otherwise wifi (1) starts at once, mobile data (2)
                // asks first and restores the play icon on cancel, and any other value calls
                // videoStart, which checks for a download or a network itself.
                if (mVideoView.isPlaying()) {// 暂停
                    videoPause();
                } else {// 播放
                    if (netWorkUtil.isMPNetwork() == 1) {
                        // wifi状态
                        videoStart();
                    } else if (netWorkUtil.isMPNetwork() == 2) {
                        // 移动网络
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                context);
                        builder.setTitle(R.string.Customdialog_title);
                        builder.setMessage(R.string.Customdialog_play);
                        builder.setPositiveButton(
                                R.string.Customdialog_rightPlay,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        videoStart();
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(R.string.Customdialog_left,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        iv_play.setImageResource(R.drawable.btn_play_blue);
                                    }
                                });
                        builder.create().show();
                    } else {// 网络为空
                        videoStart();
                    }
                }
                break;
            case R.id.iv_zoom:// 全屏
                // Entering full screen hides the portrait bars, switches to landscape, sizes the
                // box from the application height and width, and shows the landscape controller
                // and title.
                if (!fullscreen) {
                    // 横屏播放
                    rl_title.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    LayoutParams params = new LayoutParams(
                            MyApplication.getHeight(), MyApplication.getWidth());
                    ll_video.setLayoutParams(params);
                    iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
                    rl_full_title.setVisibility(View.VISIBLE);
                    mediaControler.setVisibility(View.VISIBLE);
                    tv_current_time.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.GONE);
                    llView.setVisibility(View.GONE);
                    // The resolution control is hidden when the current section is downloaded or
                    // the course has only one definition (0), since neither case can switch files.
                    if (dbHelper.isDownloadHave(ongoingScorm.getCourse_sco_id())
                            || mCourse.getDefinition() == 0) {// 是否下载或者就是只有一个清晰度
                        tv_resolution.setVisibility(View.GONE);
                    } else {
                        tv_resolution.setVisibility(View.VISIBLE);
                    }
                    fullscreen = true;
                } else {
                    // 竖屏播放
                    rl_title.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    // Leaving full screen undoes each step: portrait orientation, a 16:9 box, the
                    // portrait time label and details, and the resolution controls hidden.
                    int height = MyApplication.getHeight();
                    rl_full_title.setVisibility(View.GONE);
                    ll_resolution.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LayoutParams params = new LayoutParams(height, height * 9 / 16);
                    ll_video.setLayoutParams(params);
                    iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
                    fullscreen = false;

                    tv_current_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);
                    llView.setVisibility(View.VISIBLE);
                    tv_resolution.setVisibility(View.GONE);
                }
                break;
            // Tapping the cover plays the first section for an enrolled user: the first child of
            // the first chapter, or the chapter itself when it has no children; otherwise it shows
            // a join-the-course toast.
            case R.id.bg_play:// 播放背景
                userCourseHave = dbHelper.isUserCourseHave(ID, mUser_CourseID, mAssign_id);
                int type1 = dbHelper.getUserCourseType(Integer
                        .valueOf(course_id));
                if (type1 == -1) { // 如果数据没有此数据
                    type1 = courseType;
                }
                if (type1 == 2) {
                    userCourseHave = true;
                } else if (type1 == 0) {
                    if (class_id != null) {
                        userCourseHave = true;
                    } else {
                        userCourseHave = false;
                    }
                }
                if (userCourseHave) {// 参课了
                    // Only rows of type 1 become chapters, each with the children returned by
                    // getChildScrom; the same build appears in the popup, nextSpeech, beforeSpeech
                    // and refreshCatalogue.
                    ArrayList<Directory> elist = new ArrayList<Directory>();
                    List<Scorm> listsco = dbHelper.getScrom(
                            mCourse.getId(), mUser_CourseID);
                    for (int i = 0; i < listsco.size(); i++) {
                        Scorm mScorm = listsco.get(i);
                        Directory directory = new Directory();
                        if (mScorm.getType() == 1) {
                            directory.setmScorm(mScorm);
                            List<Scorm> childScrom = dbHelper.getChildScrom(
                                    mScorm.getCourse_sco_id(), mUser_CourseID);
                            directory.setmScorms(childScrom);
                            elist.add(directory);
                        }
                    }
                    // With no chapter rows nothing plays, and no message is shown.
                    if (elist.size() > 0) {// 有目录
                        List<Scorm> childmScorms = elist.get(0).getmScorms();
                        if (childmScorms.size() > 0) {
                            // 播放子节点
                            setPlayVideo(childmScorms.get(0), 0);
                        } else {// 没有子节点
                            // 播放父节点
                            setPlayVideo(elist.get(0).getmScorm(), 0);
                        }
                    }
                } else {// 没参课
                    UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
                }
                break;
            // Opens the chapter list popup under the next-section button; its width is
            // screenHeight / 5 * 2, for example 1920 gives 768, and its height is screenWidth
            // minus the controller and title heights.
            case R.id.iv_allcourse:// 课程结构
                View view = LayoutInflater.from(this).inflate(
                        R.layout.popwindow, null);
                popupWindow = new PopupWindow(view, screenHeight / 5 * 2,
                        screenWidth - mediaControler.getHeight()
                                - rl_full_title.getHeight(), false);
                ExpandableListView list = (ExpandableListView) view
                        .findViewById(R.id.pop_list);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.PopuAnimation);
                popupWindow.setOnDismissListener(new poponDismissListener());
                popupWindow.showAsDropDown(tv_full_speech);

                // Any touch on the popup content closes it; returning false lets the touch still
                // reach the list.
                popupWindow.getContentView().setOnTouchListener(
                        new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                popupWindow.setFocusable(false);
                                popupWindow.dismiss();
                                return false;
                            }
                        });
                ArrayList<Directory> elist = new ArrayList<Directory>();
                List<Scorm> listsco = dbHelper.getScrom(
                        mCourse.getId(), mUser_CourseID);
                for (int i = 0; i < listsco.size(); i++) {
                    Scorm mScorm = listsco.get(i);
                    Directory directory = new Directory();
                    if (mScorm.getType() == 1) {
                        directory.setmScorm(mScorm);
                        List<Scorm> childScrom = dbHelper.getChildScrom(
                                mScorm.getCourse_sco_id(), mUser_CourseID);
                        directory.setmScorms(childScrom);
                        elist.add(directory);
                    }
                }
                // The current section is passed to the adapter for highlighting, every chapter is
                // expanded, and the list selects the chapter or child that matches it.
                indexScoID = ongoingScorm.getCourse_sco_id();
                elvAdapter = new PopupListAdapter(CourseDetailOneActivity.this,
                        ctx, mInflater, elist, indexScoID);
                list.setAdapter(elvAdapter);
                int groupCount = list.getCount();
                for (int i = 0; i < groupCount; i++) {
                    list.expandGroup(i);
                }
                for (int i = 0; i < elist.size(); i++) {
                    if (elist.get(i).getmScorm().getCourse_sco_id()
                            .equals(indexScoID)) {
                        list.setSelectedGroup(i);
                    }
                    List<Scorm> mChildScorms = elist.get(i).getmScorms();
                    for (int j = 0; j < mChildScorms.size(); j++) {
                        if (mChildScorms.get(j).getCourse_sco_id()
                                .equals(indexScoID)) {
                            list.setSelectedChild(i, j, true);
                        }
                    }
                }
                // Consuming group clicks keeps chapters from collapsing, so only child rows react.
                list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        return true;// 让父列表保持展开状态
                    }
                });

                // Setting flag to true keeps showMediaControler from scheduling the five-second
                // hide while the popup is open; poponDismissListener clears it again.
                if (null != popupWindow && popupWindow.isShowing()) {
                    flag = true;
                    showMediaControler();
                }
                break;
            case R.id.tv_resolution:// 清晰度列表
                ll_resolution.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_resolution:// 隐藏清晰度列表
                ll_resolution.setVisibility(View.GONE);
                break;
            // Tab label clicks change the page and apply that page's height rule at once, without
            // waiting for onPageSelected.
            case R.id.id_intro_tv:
                itemCurrent = 0;
                mPageVp.setCurrentItem(0);
                oneH();
                break;
            case R.id.id_directory_tv:
                itemCurrent = 1;
                mPageVp.setCurrentItem(1);
                twoH();
                break;
            case R.id.id_evaluate_tv:
                itemCurrent = 2;
                mPageVp.setCurrentItem(2);
                threeH();
                break;
            case R.id.id_notes_tv:
                itemCurrent = 3;
                mPageVp.setCurrentItem(3);
                fourH();
                break;
        }
    }

    /**
     * Builds the per-second task; while the video plays it posts 987 to update the views and adds
     * one second to session_time in the database for indexScoID.
     */
    private void updateProgress(Scorm mScorm) {
        videoProgressTask = new TimerTask() {
            public void run() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    handler.sendEmptyMessage(987);
                    // 每秒累计一次学习时长并写入数据库
                    session_time++;
                    dbHelper.updateScoSessionTime(session_time, indexScoID, mUser_CourseID);
                }
            }
        };
        // The previous section's timer is cancelled first, so only one task counts time and the
        // same second is not written twice.
        if (timer != null) {// 停止上一节的计时,避免重复计时
            timer.cancel();
        }
        timer = new Timer();
        // Runs at once and then every 1000 ms on the timer's own thread, so the database write
        // happens off the main thread.
        timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);

    }

    /**
     * 播放视频
     *
     * @param mScorm
     */
    public void PlayVideo(final Scorm mScorm) {
        // ongoingScorm is updated even when the method returns early below, so later resolution
        // switches use this section.
        ongoingScorm = mScorm;
        // A request for the section that is already playing is ignored, so tapping it again does
        // not restart it.
        if (!TextUtils.isEmpty(indexScoID)) {
            if (mScorm.getCourse_sco_id().equals(indexScoID)
                    && mVideoView.isPlaying()) {// 同时满足这两个条件
                return;// 直接返回
            }
        }
        // The buffering view stays until the player's onPrepared listener hides it.
        ll_video_cache.setVisibility(View.VISIBLE);// 启动进度条
        // The old section's position and learn count must be saved before indexScoID is
        // overwritten; after that line the record would go to the new section.
        if (!TextUtils.isEmpty(indexScoID)
                && !mScorm.getCourse_sco_id().equals(indexScoID)) {
            // 切换到其他sco时保存上一节的学习记录
            dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), indexScoID, mUser_CourseID);
            dbHelper.updateSingleLearnTimes(indexScoID, mUser_CourseID);
        }
        // From here on indexScoID and scoID both name the new section, and refreshCatalogue
        // highlights it in the directory.
        indexScoID = mScorm.getCourse_sco_id();
        scoID = indexScoID;
        refreshCatalogue(indexScoID);
        // Loads the resume point and the stored session time for the new section, and
        // updateLearnTimes records the open for this enrolment.
        ScoCurrentTime = dbHelper.getScormTime(indexScoID, mUser_CourseID);
        //修改数值
        dbHelper.updateLearnTimes(mScorm, mUser_CourseID);
        //从本地数据库里边获取session_time 值
        session_time = dbHelper.getSession_time(mUser_CourseID, mScorm.getCourse_sco_id());
        bg_play.setVisibility(View.GONE);
        bg_video.setVisibility(View.GONE);
        String url = null;
        // The stream folder is the course number plus the first path segment of the section URL;
        // for example "ch01/index.html" with stored key 2 on a multi-definition course gives
        // ".../<course_no>/ch01/1.mp4".
        url = "http://elearning.example/tm/course/" + mCourse.getCourse_no()
                + "/" + mScorm.getSco_url().split("/")[0];
        // Multi-definition courses pick the file from the stored key: 1 gives 1_L.mp4, 2 gives
        // 1.mp4, 3 gives 1_H.mp4; single-definition courses always use 1.mp4.
        int key = sp.getInt("key", 2);
        if (mCourse.getDefinition() == 1) {
            if (key == 1) {
                url = url + "/1_L.mp4";
            } else if (key == 2) {
                url = url + "/1.mp4";
            } else if (key == 3) {
                url = url + "/1_H.mp4";
            }
        } else {
            url = url + "/1.mp4";
        }
        boolean isDownloadHave = dbHelper.isDownloadHave(mScorm
                .getCourse_sco_id()); // 视频是否下载
        // A downloaded section plays from its stored local path, which replaces the network URL
        // when a download record exists.
        if (isDownloadHave) {
            // 取出数据库保存的数据
            Download_Course mDownload_Course = dbHelper
                    .GetDownloadPath(mScorm.getCourse_sco_id());
            if (mDownload_Course != null) {
                url = mDownload_Course.getPath();
            }
        }
        videoURL = url;
        tv_full_title.setText(mScorm.getSco_name());
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.requestFocus();
        // Playback starts first and then seeks to the saved second; a resume point of 95 s seeks
        // to 95000 ms.
        mVideoView.start();
        mVideoView.seekTo(ScoCurrentTime * 1000);
        // The resolution control appears only for a streamed section of a multi-definition course
        // in full screen.
        if (!isDownloadHave && mCourse.getDefinition() != 0 && fullscreen) {
            tv_resolution.setVisibility(View.VISIBLE);
        } else {
            tv_resolution.setVisibility(View.GONE);
        }
        // Message 500 hides the controls five seconds after playback starts.
        handler.sendEmptyMessage(500);
        iv_play.setImageResource(R.drawable.btn_pause_blue);

        updateProgress(mScorm);
    }

    /**
     * 设置视频播放参数及触摸事件
     */
    private void initVideoView() {
        // Creates a first timer so updateProgress always has one to cancel; touching the video
        // shows the controls, onPrepared hides buffering, and onCompletion moves on to the next
        // section.
        timer = new Timer();
        sbar.setOnSeekBarChangeListener(this);
        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMediaControler();
                return false;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ll_video_cache.setVisibility(View.GONE);
            }
        });
        // The position is reset to 0 before moving on, so the finished section is saved with
        // position 0 when nextSpeech starts the next one.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                scromcurrent_time = 0;
                nextSpeech();
            }
        });
    }

    // --------------------------SeekBar--------------------------
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only a drag by the user seeks the player; progress set by the 987 handler does not.
        if (fromUser) {
            mVideoView.seekTo(progress * 1000);
        }

        // Every change, including ones set from code, stores the millisecond position for
        // videoStart and onRestart and posts 987 to refresh the labels.
        seekbar_video = progress * 1000;
        handler.sendEmptyMessage(987);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the current position and learn count only for a video course whose length has been
     * reported, that is duration is not 0, so an unopened video writes nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 关闭页面的时候执行
        if (mCourse != null && mCourse.getCourseware_type() == 1 && duration != 0) {
            dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), indexScoID, mUser_CourseID);
            dbHelper.updateSingleLearnTimes(indexScoID, mUser_CourseID);
        }
    }

    /**
     * Stops the progress timer and task and pauses the video; if the network is up and there are
     * unsynced record rows, it starts the background sync task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (videoProgressTask != null) {
            videoProgressTask.cancel();
        }
        videoPause();
        if (netWorkUtil.isNetworkAvailable()) {
            List<Scorm_Sync> syncList = dbHelper.getScormSync();
            if (syncList.size() > 0) {
                new syncLearningRecordTask().execute();
            }
        }
    }

    // 选课或退选
    public void netWorkCourse(final boolean isUserHave) {
        // With isUserHave false it enrols, sending the user and course and, for courseType -1, the
        // assignment; with true it withdraws, sending the enrolment id.
        String url;
        RequestParams params = new RequestParams();
        if (!isUserHave) {
            // 参课接口
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("course_id", course_id);
            if (courseType == -1) {// 专项考试
                params.addBodyParameter("assign_id", mAssign_id + "");
            }
            url = "http://elearning.example/tm/device/course!elective.do";
        } else {// 退选
            // For withdrawal the id comes from the database unless courseType is 2, which uses the
            // id already held.
            int user_course_id = 0;
            if (courseType != 2) {// !=专项
                user_course_id = dbHelper.getUserCourseId(
                        Integer.parseInt(course_id), mAssign_id);
            } else {// 专项考试
                user_course_id = mUser_CourseID;
            }
            // 退课接口
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("user_course_id", user_course_id + "");
            url = "http://elearning.example/tm/device/course!unelective.do";
        }
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog_loading.dismiss();
                        // A reply that is not JSON is handed to onFailure with a null exception,
                        // so the user sees the same network message as on a failed request.
                        JSONObject jsonObj = null;
                        String json = responseInfo.result;
                        try {
                            jsonObj = new JSONObject(json);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            onFailure(null, json);
                            return;
                        }
                        // optInt returns 0 for a missing field, so a reply without status counts
                        // as a failure and its message is shown.
                        int status = jsonObj.optInt("status");
                        String message = jsonObj.optString("message");
                        int elective_count = jsonObj.optInt("elective_count");
                        int user_course_id = jsonObj.optInt("user_course_id");
                        if (status == 1) {
                            // Withdrawal first cancels any running download of this course's
                            // sections through the shared handler map, then calls onNewDownLoad,
                            // removes the enrolment and resets the sections.
                            if (isUserHave) {
                                // 停止该课程未完成下载
                                List<Scorm> scormList = dbHelper.getScormList(
                                        mCourse.getId(), mUser_CourseID);
                                for (int i = 0; i < scormList.size(); i++) {
                                    HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
                                            .get(scormList.get(i)
                                                    .getCourse_sco_id());
                                    if (httpHandler != null) {
                                        httpHandler.cancel();
                                    }
                                }
                                downloadManager.onNewDownLoad();
                                // 退选
                                dbHelper.unelectiveCourse(Integer
                                        .parseInt(course_id), mCourse
                                        .getCourse_no(), mUser_CourseID);
                                // After the database is updated the enrolment id becomes -1
                                // everywhere; the cover reappears only if the player area is
                                // visible, and the video is paused.
                                dbHelper.updateScorm(course_id, mUser_CourseID);
                                mUser_CourseID = -1;
                                MyApplication.setUserCourseID(mUser_CourseID);
                                if (courseware_type == 1) {
                                    if (ll_top.getVisibility() == View.VISIBLE) {
                                        bg_play.setVisibility(View.VISIBLE);
                                        bg_video.setVisibility(View.VISIBLE);
                                    } else {
                                        bg_play.setVisibility(View.GONE);
                                        bg_video.setVisibility(View.GONE);
                                    }
                                    videoPause();
                                }
                                tv.setText("参加该课程");// 更新信息
                                userCourseHave = false;
                            } else {
                                // 选课
                                mUser_CourseID = user_course_id;
                                // Enrolment stores a new User_Course row with the server's id,
                                // moves the sections to that id and removes the assignment row; a
                                // database error is only printed and the UI still switches to the
                                // enrolled state.
                                User_Course user_Course = new User_Course();
                                user_Course.setCourse_id(Integer
                                        .parseInt(course_id));
                                user_Course.setUser_course_id(user_course_id);
                                user_Course.setAssign_id(mAssign_id);
                                user_Course.setType(courseType);
                                user_Course.setElective_time(DateUtil
                                        .getCurrentTime());
                                try {
                                    dbHelper.getDbUtils().save(user_Course);
                                    dbHelper.updateElectiveScorm(course_id,
                                            user_course_id);
                                    dbHelper.deleteAssignCourse(course_id,
                                            mAssign_id);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                tv.setText("退选该课程");// 更新信息
                                userCourseHave = true;
                            }
                            UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                            // 更新选课人数
                            dbHelper.updateCourseElectiveCount(
                                    Integer.parseInt(course_id),
                                    elective_count);
                            // The server's elective count updates both the database and the label,
                            // and the pager goes back to the directory page.
                            person_other_num.setText(elective_count + "人选课");
                            mPageVp.setCurrentItem(1);
                            MyApplication.setUserCourseID(mUser_CourseID);
                            // Tells the directory fragment, through the adapter, about the new
                            // enrolment state; -1, -1 means no particular chapter or child.
                            mFragmentAdapter.getItemPosition(mDirectoryFg, isUserHave, -1, -1);
                        } else {
                            UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog_loading.dismiss();
                        UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);

                    }

                });

    }

    /**
     * 显示或者隐藏媒体控制面板
     */
    private boolean flag = true;

    /**
     * Shows the controls, plus the title in full screen, and drops any pending hide; a new
     * five-second hide is scheduled only when flag is false, which is the case after the popup has
     * been closed once.
     */
    private void showMediaControler() {
        mediaControler.setVisibility(View.VISIBLE);
        if (fullscreen) {
            rl_full_title.setVisibility(View.VISIBLE);
        }
        if (handler.hasMessages(789)) {
            handler.removeMessages(789);
        }
        if (!flag) {
            // 当高亮时需要有消失的时间
            handler.sendEmptyMessageDelayed(789, 5000);
        }
    }

    /**
     * When the popup closes, flag is cleared and message 789 hides the controls at once.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            flag = false;
            handler.sendEmptyMessage(789);
        }

    }

    /**
     * 视频状态
     */
    public void setVideoStatus() {
        // Sets the play/pause icon from the real player state; the pause icon is shown while
        // playing.
        if (mVideoView.isPlaying()) {// 暂停
            if (!iv_play.getDrawable().equals(
                    getResources().getDrawable(R.drawable.btn_pause_blue))) {
                iv_play.setImageResource(R.drawable.btn_pause_blue);
            }
        } else {// 播放
            if (!iv_play.getDrawable().equals(
                    getResources().getDrawable(R.drawable.btn_play_blue))) {
                iv_play.setImageResource(R.drawable.btn_play_blue);
            }
        }
    }

    /**
     * Acts only for a downloaded video section: it shows or hides the cover to match the player
     * area, then pauses.
     */
    public void onVideoPause() {
        boolean isDownloadHave = dbHelper.isDownloadHave(indexScoID); // 视频是否下载
        if (courseware_type == 1 && isDownloadHave) {
            if (ll_top.getVisibility() == View.VISIBLE) {
                bg_play.setVisibility(View.VISIBLE);
                bg_video.setVisibility(View.VISIBLE);
            } else {
                bg_play.setVisibility(View.GONE);
                bg_video.setVisibility(View.GONE);
            }
            videoPause();
        }
    }

    /**
     * 下一节
     */
    public void nextSpeech() {
        // Finds the section after indexScoID in chapter order and plays it with setPlayVideo type
        // 1, and first tells the directory adapter which chapter and child to mark, with -1
        // meaning the chapter itself.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ArrayList<Directory> elist = new ArrayList<Directory>();
        List<Scorm> listsco = dbHelper.getScrom(
                mCourse.getId(), mUser_CourseID);
        for (int i = 0; i < listsco.size(); i++) {
            Scorm mScorm = listsco.get(i);
            Directory directory = new Directory();
            if (mScorm.getType() == 1) {
                directory.setmScorm(mScorm);
                List<Scorm> childScrom = dbHelper.getChildScrom(
                        mScorm.getCourse_sco_id(), mUser_CourseID);
                directory.setmScorms(childScrom);
                elist.add(directory);
            }
        }
        // A chapter whose id equals indexScoID is being played as a whole, since chapters are
        // played directly only when they have no children.
        if (elist.size() > 0) {// 有目录
            for (int i = 0; i < elist.size(); i++) {
                if (elist.get(i).getmScorm().getCourse_sco_id()
                        .equals(indexScoID)) {// 相同则说明没有子节点
                    // The last chapter has no next section, so only the play icon is restored and
                    // playback stays stopped.
                    if (i == elist.size() - 1) {// 最后一个播放父节点，直接暂停即可
                        iv_play.setImageResource(R.drawable.btn_play_blue);
                        return;
                    } else {
                        // The next section is the next chapter's first child, or that chapter
                        // itself when it has no children; for chapters A [a1, a2] and B [],
                        // finishing a2 plays B with child index -1.
                        List<Scorm> next = elist.get(i + 1).getmScorms();
                        mFragmentAdapter.getItemPosition(mDirectoryFg, true, i + 1, next.size() > 0 ? 0 : -1);// 向父节点排查是否下载
                        setPlayVideo(next.size() > 0 ? next.get(0) : elist.get(i + 1).getmScorm(), 1);
                    }
                    return;
                } else {// 不同说明有子节点
                    // Otherwise the chapter's children are searched; the next child plays, the
                    // last child of the last chapter stops, and the last child of any other
                    // chapter moves to the next chapter.
                    List<Scorm> childmScorms = elist.get(i).getmScorms();
                    for (int j = 0; j < childmScorms.size(); j++) {
                        if (childmScorms.get(j).getCourse_sco_id()
                                .equals(indexScoID)) {// 找到播放的节点
                            if (j != childmScorms.size() - 1) {
                                mFragmentAdapter.getItemPosition(mDirectoryFg, true, i, j + 1);// 向父节点排查是否下载
                                setPlayVideo(childmScorms.get(j + 1), 1);
                                return;
                            } else if (j == childmScorms.size() - 1
                                    && i == elist.size() - 1) {
                                // 暂停
                                iv_play.setImageResource(R.drawable.btn_play_blue);
                                return;
                            } else if (j == childmScorms.size() - 1
                                    && i != elist.size() - 1) {
                                List<Scorm> next = elist.get(i + 1).getmScorms();
                                mFragmentAdapter.getItemPosition(mDirectoryFg, true, i + 1, next.size() > 0 ? 0 : -1);// 向父节点排查是否下载
                                setPlayVideo(next.size() > 0 ? next.get(0) : elist.get(i + 1).getmScorm(), 1);
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 上一节
     */
    public void beforeSpeech() {
        // Mirrors nextSpeech backwards but calls PlayVideo directly, so no network check or
        // confirmation happens before playing the previous section.
        ArrayList<Directory> elist = new ArrayList<Directory>();
        List<Scorm> listsco = dbHelper.getScrom(
                mCourse.getId(), mUser_CourseID);
        for (int i = 0; i < listsco.size(); i++) {
            Scorm mScorm = listsco.get(i);
            Directory directory = new Directory();
            if (mScorm.getType() == 1) {
                directory.setmScorm(mScorm);
                List<Scorm> childScrom = dbHelper.getChildScrom(
                        mScorm.getCourse_sco_id(), mUser_CourseID);
                directory.setmScorms(childScrom);
                elist.add(directory);
            }
        }
        if (elist.size() > 0) {// 有目录
            for (int i = 0; i < elist.size(); i++) {
                if (elist.get(i).getmScorm().getCourse_sco_id()
                        .equals(indexScoID)) {// 相同则说明没有子节点
                    if (i != 0) {// 第一个播放
                        // The previous chapter's last child is chosen, or the chapter itself when
                        // it has none; then prev.size() - 1 is -1, which the adapter reads as the
                        // chapter row.
                        List<Scorm> prev = elist.get(i - 1).getmScorms();
                        Scorm last = prev.size() > 0 ? prev.get(prev.size() - 1) : elist.get(i - 1).getmScorm();
                        PlayVideo(last);// 单纯播放上一节
                        indexScoID = last.getCourse_sco_id();
                        // 向父节点排查是否下载.
                        mFragmentAdapter.getItemPosition(mDirectoryFg, true, i - 1, prev.size() - 1);
                    }
                    return;
                } else {// 不同说明有子节点
                    List<Scorm> childmScorms = elist.get(i).getmScorms();
                    for (int j = 0; j < childmScorms.size(); j++) {
                        if (childmScorms.get(j).getCourse_sco_id()
                                .equals(indexScoID)) {// 找到播放的节点
                            // A child that is not first plays its earlier sibling; the first child
                            // of the first chapter only restores the play icon.
                            if (j != 0) {
                                PlayVideo(childmScorms.get(j - 1));// 单纯播放上一节
                                indexScoID = childmScorms.get(j - 1).getCourse_sco_id();
                                // 向父节点排查是否下载
                                mFragmentAdapter.getItemPosition(mDirectoryFg, true, i, j - 1);
                                break;
                            } else if (j == 0 && i == 0) {
                                // 暂停
                                iv_play.setImageResource(R.drawable.btn_play_blue);
                                break;
                            } else if (j == 0 && i != 0) {
                                // 上一节不为0时，找上一节最后的节信息，单纯播放
                                List<Scorm> prev = elist.get(i - 1).getmScorms();
                                // The first child of a later chapter goes back to the end of the
                                // previous chapter, handled the same way as a chapter match.
                                Scorm last = prev.size() > 0 ? prev.get(prev.size() - 1) : elist.get(i - 1).getmScorm();
                                PlayVideo(last);
                                indexScoID = last.getCourse_sco_id();
                                //向父节点排查是否下载
                                mFragmentAdapter.getItemPosition(mDirectoryFg, true, i - 1, prev.size() - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a page's content height by page code: 1 or 5 for intro, 2 directory, 3 evaluation, 4
     * notes; then it applies the height rule for the tab being shown, but only for video courses.
     */
    public void setHeight(int currentPage, int height) {
        if (currentPage == 1 || currentPage == 5) {// 播放前后
            oneH = height;
        } else if (currentPage == 2) {
            twoH = height;
        } else if (currentPage == 3) {
            threeH = height;
        } else if (currentPage == 4) {
            fourH = height;
        }
        // 显示
        if (itemCurrent == 2 && courseware_type == 1) {
            threeH();
        } else if (itemCurrent == 1 && courseware_type == 1) {
            twoH();
        } else if (itemCurrent == 0 && courseware_type == 1) {
            if (currentPage == 1) {
                oneH();
            } else {
                oneH();
            }
        } else if (itemCurrent == 3 && courseware_type == 1) {
            fourH();
        }
    }

    /**
     * Last reported content height of each page, 0 until setHeight is called for it.
     */
    int oneH = 0;
    int twoH = 0;
    int threeH = 0;
    int fourH = 0;

    /**
     * 显示介绍页布局信息
     */
    public void oneH() {
        // Intro uses the larger of the measured area and its content, plus the tab strip: with
        // area 800, tab 90 and content 1200 the height is 1290, and with content 500 it is 890.
        if (courseware_type == 1) {
            if (mPageVpheight < oneH) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, oneH + mPageVpll_tabheight);
                ll_detail.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight
                        + mPageVpll_tabheight);
                ll_detail.setLayoutParams(params);
            }
        }
    }

    /**
     * Notes always use the measured area plus the tab strip, whatever height was reported.
     */
    public void fourH() {
        if (courseware_type == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, mPageVpheight + mPageVpll_tabheight);
            ll_detail.setLayoutParams(params);
        }
    }

    public void twoH() {
        if (courseware_type == 1) {
            // Directory content taller than the area gives area minus tab strip, for example 800 -
            // 90 = 710; otherwise area plus tab strip, 890.
            if (mPageVpheight < twoH) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight - mPageVpll_tabheight);
                ll_detail.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight + mPageVpll_tabheight);
                ll_detail.setLayoutParams(params);
            }
        }
    }

    public void threeH() {
        if (courseware_type == 1) {
            // Evaluation uses just the measured area once the tab strip is hidden, and adds the
            // strip height while it is shown.
            if (ll_tab.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight);
                ll_detail.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, mPageVpheight + mPageVpll_tabheight);
                ll_detail.setLayoutParams(params);
            }
        }
    }

    /**
     * While the user drags the details scroll view, it hides the tab strip once the view reaches
     * the bottom on the evaluation page of a video course.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 获取到距离顶部的高度
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    // Bottom means scroll offset plus view height equals the child's measured
                    // height, for example 1000 + 800 = 1800; returning false lets the scroll
                    // continue.
                    if (scrollY + height == scrollViewMeasuredHeight && itemCurrent == 2 && courseware_type == 1) {
                        hideTitle();
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Releasing the finger ends volume mode; every event is passed to the detector, whose result
     * is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GESTURE_FLAG = 0;// 手指up时，让手势number为初始状态
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Marks the start of a drag so the next onScroll can switch to volume mode; returning false
     * does not claim the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        firstScroll = true;// 设定是一次拖动
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * 触屏滑动改变音量
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Volume mode is set on the first scroll of a drag and stays on until ACTION_UP resets
        // GESTURE_FLAG in onTouch.
        if (firstScroll) {// 一次拖动开始时设定为调节音量
            GESTURE_FLAG = 1;
        }
        if (GESTURE_FLAG == 1) {
            currentVolume = audiomanager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only moves that are more vertical than horizontal change the volume, and each event
            // changes it by at most one step.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
                // The detector reports distanceY as the previous point minus the current one, so
                // moving up gives a positive value and raises the volume; if the step converts to
                // 4 px, a 10 px upward move takes 7 to 8 when the maximum is 15.
                if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但是横向向上滑动时distanceY为正
                    if (currentVolume < maxVolume) {// 防止设置的音量总是不正确
                        currentVolume++;
                        audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    }
                } else if (distanceY <= -DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调小
                    if (currentVolume > 0) {
                        currentVolume--;
                        audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    }
                }
                int percentage = (currentVolume * 100) / maxVolume;
                // Writes the counted volume back without flags, so the stream matches the counter
                // even if adjustStreamVolume changed it by another amount.
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, 0);
            }
        }
        firstScroll = false;// 第一次scroll执行完成，修改标志
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Installs the resolution listener, which stores the choice under "key" for later PlayVideo
     * calls and builds the new URL from ongoingScorm.
     */
    public void radioGroupCheckedChange() {
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // The position is captured before the switch so the new file can resume at
                        // the same second.
                        scromcurrent_time = mVideoView.getCurrentPosition() / 1000;
                        String url = "";
                        switch (checkedId) {
                            case R.id.rb01:
                                tv_resolution.setText(rb01
                                        .getText().toString());
                                ll_resolution
                                        .setVisibility(View.GONE);
                                editor.putInt("key", 1);
                                editor.commit();
                                url = "http://elearning.example/tm/course/"
                                        + mCourse.getCourse_no()
                                        + "/"
                                        + ongoingScorm.getSco_url().split(
                                        "/")[0] + "/1_L.mp4";
                                break;
                            case R.id.rb02:
                                tv_resolution.setText(rb02
                                        .getText().toString());
                                ll_resolution
                                        .setVisibility(View.GONE);
                                editor.putInt("key", 2);
                                editor.commit();
                                url = "http://elearning.example/tm/course/"
                                        + mCourse.getCourse_no()
                                        + "/"
                                        + ongoingScorm.getSco_url().split(
                                        "/")[0] + "/1.mp4";
                                break;
                            case R.id.rb03:
                                tv_resolution.setText(rb03
                                        .getText().toString());
                                ll_resolution
                                        .setVisibility(View.GONE);
                                editor.putInt("key", 3);
                                editor.commit();
                                url = "http://elearning.example/tm/course/"
                                        + mCourse.getCourse_no()
                                        + "/"
                                        + ongoingScorm.getSco_url().split(
                                        "/")[0] + "/1_H.mp4";
                                break;
                        }
                        // The video reloads only in full screen, the only mode where the control
                        // is shown; in portrait the choice is just saved for the next section.
                        if (fullscreen) {
                            ll_video_cache.setVisibility(View.VISIBLE);
                            mVideoView.setVideoURI(Uri.parse(url));
                            mVideoView.seekTo(scromcurrent_time * 1000);
                        }
                    }
                });

    }

    /**
     * @param scorm 当前播放的Scorm
     * @param type  1播放相连节，否则不播放
     */
    private void setPlayVideo(final Scorm scorm, int type) {
        // Wifi (1) plays at once, mobile data (2) asks first and restores the play icon on cancel,
        // and any other value is handled as offline.
        if (netWorkUtil.isMPNetwork() == 1) {
            // wifi状态
            PlayVideo(scorm);
            indexScoID = scorm.getCourse_sco_id();
        } else if (netWorkUtil.isMPNetwork() == 2) {
            // 移动网络
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            builder.setPositiveButton(
                    R.string.Customdialog_rightPlay,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            PlayVideo(scorm);
                            indexScoID = scorm.getCourse_sco_id();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.Customdialog_left,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            iv_play.setImageResource(R.drawable.btn_play_blue);
                        }
                    });
            builder.create().show();
        } else {// 网络为空
            // Offline, a downloaded section always plays; a section that is not downloaded is
            // skipped only when it was reached as a neighbour (type 1), otherwise a toast is
            // shown.
            boolean isDownloadHave = dbHelper.isDownloadHave(scorm.getCourse_sco_id()); // 视频是否下载
            if (type == 1 || isDownloadHave) {// 当点击相邻节点控制播放
                if (isDownloadHave) {
                    scoID = indexScoID;
                    PlayVideo(scorm);
                    indexScoID = scorm.getCourse_sco_id();
                } else {
                    //当离开本sco时，在次保存数据，存取本来的数据
                    if (!TextUtils.isEmpty(indexScoID) && !scorm.getCourse_sco_id().equals(indexScoID)) {
                        dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), indexScoID, mUser_CourseID);
                        dbHelper.updateSingleLearnTimes(indexScoID, mUser_CourseID);
                    }
                    // Skipping saves the current record, sets indexScoID to the unavailable
                    // section and calls nextSpeech, which calls this method again with type 1
                    // until a downloaded section or the end of the course is reached.
                    indexScoID = scorm.getCourse_sco_id();
                    //是网络课件，但是没网络
                    nextSpeech();
                }
            } else {

                UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
                iv_play.setImageResource(R.drawable.btn_play_blue);
            }
        }
    }

    /**
     * Runs when the network changes: a streamed video that is playing is paused and the user is
     * asked whether to continue on mobile data; otherwise CustomDialogUtil.PopDownDialog decides
     * what to show.
     */
    public void isNet() {
        if (mVideoView.isPlaying()
                && videoURL.contains("http://elearning.example/tm/course/")) {// 网络课件
            videoPause();

            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            // Continuing sets mark 1, resumes playback and restarts queued downloads if any are
            // waiting.
            builder.setPositiveButton(R.string.Customdialog_rightPlay,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.setMark(1);
                            videoStart();
                            boolean isWaitDownload = dbHelper
                                    .isWaitDownload(); // 是否存在等待下载
                            if (isWaitDownload) {
                                downloadManager.onNewDownLoad();
                            }
                            dialog.dismiss();
                        }
                    });
            // Declining also sets mark 1, then cancels each download in progress and sets its
            // stored status to 4.
            builder.setNegativeButton(R.string.Customdialog_left,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.setMark(1);
                            // 取消正在进行的下载
                            List<Download_Course> list = dbHelper.getINTODownloadCourse();
                            for (int i = 0; i < list.size(); i++) {
                                String course_sco_id = list.get(i).getCourse_sco_id();
                                HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
                                        .get(course_sco_id);
                                if (httpHandler != null) {
                                    httpHandler.cancel();
                                }
                                dbHelper.updateDownloadCourseStatus(course_sco_id, 4);
                            }
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
        }
    }

    /**
     * Back first leaves full screen, and closes the screen only from portrait; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                // 结束播放页面的全屏播放
                exitFullScreen();
            } else {
                finish();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }


    /**
     * 退出全屏播放
     */
    public void exitFullScreen() {
        // Returns to portrait in the same way as the zoom button's portrait branch, and also
        // closes the resolution list.
        ll_resolution.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        int height = MyApplication.getHeight();
        rl_full_title.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LayoutParams params = new LayoutParams(height, height * 9 / 16);
        ll_video.setLayoutParams(params);
        iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
        fullscreen = false;

        tv_current_time.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        llView.setVisibility(View.VISIBLE);
        tv_resolution.setVisibility(View.GONE);
    }

    /***
     * 刷新目录
     *
     * @param course_sco_id
     */
    private void refreshCatalogue(String course_sco_id) {
        // Finds the chapter index, and the child index when there is one, of the given section and
        // passes them to the directory adapter; the adapter must already exist, which showUI makes
        // sure of before any playback.
        ArrayList<Directory> elist = new ArrayList<Directory>();
        List<Scorm> listsco = dbHelper.getScrom(
                mCourse.getId(), mUser_CourseID);
        for (int i = 0; i < listsco.size(); i++) {
            Scorm mScorm = listsco.get(i);
            Directory directory = new Directory();
            if (mScorm.getType() == 1) {
                directory.setmScorm(mScorm);
                List<Scorm> childScrom = dbHelper.getChildScrom(
                        mScorm.getCourse_sco_id(), mUser_CourseID);
                directory.setmScorms(childScrom);
                elist.add(directory);
            }
        }
        if (elist.size() > 0) {// 有目录
            for (int i = 0; i < elist.size(); i++) {
                if (course_sco_id.equals(elist.get(i).getmScorm()
                        .getCourse_sco_id())) {// 相同则说明没有子节点
                    // A match on the chapter itself passes child index -1, the value the adapter
                    // uses for a chapter without children.
                    mFragmentAdapter.getItemPosition(mDirectoryFg, true, i, -1);// 刷新单目录
                } else {// 不同说明有子节点
                    List<Scorm> childmScorms = elist.get(i).getmScorms();
                    for (int j = 0; j < childmScorms.size(); j++) {
                        if (course_sco_id.equals(childmScorms.get(j)
                                .getCourse_sco_id())) {// 找到播放的节点
                            mFragmentAdapter.getItemPosition(mDirectoryFg, true, i, j);// 刷新子目录
                        }
                    }
                }
            }
        }
    }

    // 发送错误没有获取到数据信息信息
    void uploadInfoFile() {
        // Every outcome, whether a failed check, a reply other than "1", a failed or successful
        // upload, or an exception, closes the dialog and calls getCourseData, so the course loads
        // only after this request ends.
        dialog_loading.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        netWorkUtil
                .getHttp()
                .send(HttpRequest.HttpMethod.POST,
                        "http://elearning.example/tm/device/check_submit.do",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0,
                                                  String arg1) {
                                dialog_loading.dismiss();
                                getCourseData();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                // Only the reply "1" starts the upload, which first stores the
                                // sync JSON in preferences under "sync_course_json".
                                if (!TextUtils.isEmpty(arg0.result)
                                        && arg0.result.equals("1")) {
                                    try {
                                        String uuid1 = "";
                                        // 拿到学习记录json
                                        String jsonForSyncStudyRecord = NetWorkUtil
                                                .getSyncJson(dbHelper, uuid1, uuid,
                                                        user_id);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putString("sync_course_json",
                                                jsonForSyncStudyRecord);
                                        edit.commit();

                                        // 打包本地信息文件上传
                                        String rDir = ZipUtil
                                                .ZipLocationInfoFile(ctx);
                                        // The local information files are zipped and sent as the
                                        // errorLogFile1 part along with the user id.
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("user_id", user_id); // 用户ID
                                        params.addBodyParameter("errorLogFile1",
                                                new File(rDir));
                                        netWorkUtil
                                                .getHttp()
                                                .send(HttpRequest.HttpMethod.POST,
                                                        "http://elearning.example/tm/device/check_submit!uploadErrorLog.do",
                                                        params,
                                                        new RequestCallBack<String>() {

                                                            @Override
                                                            public void onFailure(
                                                                    HttpException arg0,
                                                                    String arg1) {
                                                                dialog_loading
                                                                        .dismiss();
                                                                getCourseData();
                                                            }

                                                            @Override
                                                            public void onSuccess(
                                                                    ResponseInfo<String> arg0) {
                                                                dialog_loading
                                                                        .dismiss();
                                                                getCourseData();
                                                            }
                                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dialog_loading.dismiss();
                                        getCourseData();
                                    }
                                } else {
                                    dialog_loading.dismiss();
                                    getCourseData();
                                }
                            }
                        });
    }

    // -----------------------------------------------------------
    private class syncLearningRecordTask extends
            AsyncTask<String, Integer, String> {
        /**
         * Runs syncStudyRecord on a background thread so the network and database work stays off
         * the main thread while the activity is destroyed; the returned string is not used.
         */
        String studyRecord = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
            return studyRecord;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    // ----------停止播放
    public void videoPause() {
        // 获取点当前播放进度
        seekbar_video = mVideoView.getCurrentPosition();
        // The millisecond position is taken before pausing, so videoStart and onRestart can seek
        // back to it.
        mVideoView.pause();
        setVideoStatus();
    }

    /**
     * Does nothing until a section has been played; when scoID matches indexScoID it resumes,
     * seeking first to any saved position, and when they differ it adopts scoID and moves on
     * through nextSpeech.
     */
    public void videoStart() {
        if (scoID == null) {// 还没有播放过任何一节
            return;
        }
        if (scoID.equals(indexScoID)) {
            boolean isDownloadHave = dbHelper.isDownloadHave(indexScoID); // 视频是否下载
            // Resuming needs a downloaded file or a network type of 1 or 2; otherwise only a toast
            // is shown.
            if (isDownloadHave || netWorkUtil.isMPNetwork() == 1
                    || netWorkUtil.isMPNetwork() == 2) {
                if (seekbar_video != -1) {
                    mVideoView.seekTo(seekbar_video);
                    seekbar_video = -1;
                }
                mVideoView.start();
                setVideoStatus();
            } else {// 网络出差
                UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
            }
        } else {
            // indexScoID is set back to scoID before nextSpeech, so the search starts from the
            // last section that PlayVideo actually opened.
            indexScoID = scoID;
            nextSpeech();
            setVideoStatus();
        }
    }


}
