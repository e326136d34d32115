/*
 * Plays a course's audio track, 1.mp3, from the local course folder when DownloadStatus returns 5
 * and from a remote path otherwise, while a ViewPager of PDF slides follows the playback position.
 * The learner can also jump by outline, slide, thumbnail or seek bar. onCreate parses data.xml and
 * course.xml first, because the three popups and the slide pager are built from that parsed data.
 * Timers and an executor post message codes to the main-thread handler, which updates the seek
 * bar, hides the bars, syncs slides and reacts to network changes. isFromUser, current_video_time
 * and videoPosition are shared by these paths so automatic slide changes do not fight user jumps.
 * Study time, play count and resume position are written through dbHelper.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.ELVMenuAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.ListViewPdfAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.MenuAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.OtherPdfAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.ViewPagerPdfAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenu;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenuChild;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNav;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNavchild;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_tzgwykt.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.DensityUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.callerix.cloudclassroom_tzgwykt.view.MyGesture;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StudyCourseActivity extends BaseActivity implements android.widget.SeekBar.OnSeekBarChangeListener, OnGestureListener , OnTouchListener{

	private AudioManager mAudioManager;// read voice
	public static  final  int FROMLEFT=0;
	public static  final  int  FROMRIGHT=1;
	/**
	 * Static, so the outline selection outlives one instance of this activity within the process
	 * and can be read from other classes; -1 in mChildPosition means no child is selected.
	 */
	public static  int mGroupPosition=0;
	public static  int mChildPosition=-1;
	
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;

	/**
	 * videoURL keeps the chosen path so the network handlers can tell a remote stream from a local
	 * file by its prefix.
	 */
	private String videoPath;
	private String videoURL;

	@ViewInject(R.id.root_view)
	RelativeLayout ll_main;//总布局
 
	@ViewInject(R.id.vp_pdf)
	ViewPager mViewPager;

	@ViewInject(R.id.tv_pdf)
	TextView tv_pdf;
	
	@ViewInject(R.id.ffwd)
	ImageView iv_ffwd;
	
	@ViewInject(R.id.rew)
	ImageView iv_rew;
	
	@ViewInject(R.id.pause)
	ImageView iv_pause_start;

	@ViewInject(R.id.mediacontroller_progress)
	SeekBar controller_bar;
	
	@ViewInject(R.id.iv_thumb)
	ImageView iv_thumb;
	
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	
	@ViewInject(R.id.time)
	TextView tv_time;
	
	@ViewInject(R.id.tv_courseName)
	TextView tv_courseName;
	
	@ViewInject(R.id.time_current)
	TextView tv_time_current;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	
	@ViewInject(R.id.controller)
	LinearLayout mController;
	@ViewInject(R.id.iv_menu)
	ImageView iv_menu;
	@ViewInject(R.id.iv_list)
	ImageView iv_list;
	@ViewInject(R.id.fl_main)
	FrameLayout fl_main;
	@ViewInject(R.id.rl_other_pdf)
	RelativeLayout rl_other_pdf;
	@ViewInject(R.id.lv_other_pdf)
	ListView lv_other_pdf;//其他pdf ListView
	
	@ViewInject(R.id.ll_left_layout)
	LinearLayout ll_left_layout;
	@ViewInject(R.id.ll_right_layout)
	LinearLayout ll_right_layout;

	/**
	 * Equals vp_pdf_index while the slide-synced menu entry is shown; any other value means a
	 * standalone PDF list is open and the audio controller is hidden.
	 */
	public int menuIndex;//当前课程侧边栏播放章节
	/**
	 * Position, in the trimmed course.xml list, of the entry whose action is "play"; that entry's
	 * PDF is the one whose pages follow the audio.
	 */
	public int vp_pdf_index;//ppt菜单所在播放index
	
	/**
	 * Selected row in the standalone PDF list; reset to 0 whenever a menu entry is chosen,
	 * matching the first file opened then.
	 */
	public int index = 0;//列表播放
	/**
	 * Runs progressTask once a second, which posts message 11 for slide and outline sync; shut
	 * down in onDestroy.
	 */
	private ScheduledExecutorService executor;
	/**
	 * Timer for the 5-second auto-hide of the bars; cancelling it keeps the bars up, for instance
	 * while the seek bar is dragged.
	 */
	Timer singleController;
	private ListViewPdfAdapter thumbAdapter;//预览列表适配器
	private ListViewPdfAdapter listViewAdapter;//列表适配器
	
	private Scorm mScorm;//课程内容
	private Course mCourse;

	private PopupWindow mThumbPopup;
	private PopupWindow mListPopup;
	private PopupWindow mMenuPopup;
	private ListView otherList;//侧边栏ListView
	private ELVMenuAdapter elvAdapter;//侧边侧栏适配器

	private MenuAdapter menuAdapter;
	private ExpandableListView elvList;
	
	/**
	 * Core of the currently opened standalone PDF; the synced slide PDF is opened into separate
	 * local cores in initThumbPopup and initPPTLayout.
	 */
	private MuPDFCore core;
	private int user_course_id;
	
	private AudioManager am;

	private String vp_Pdf_File;
	private String courseFile;

	/**
	 * Cue times as "mm:ss" or "hh:mm:ss" strings; entry i is the start of slide page i, which ties
	 * pager positions to audio seconds in both directions.
	 */
	private List<String> parserTime;

	/**
	 * Outline groups, each with a start time and optional children with their own times; shown in
	 * the outline list and matched against playback in setElvSelected.
	 */
	private List<CourseMenu> parserOutline;
	private List<CourseNav> parsertitle;

	/**
	 * Seconds of actual playback, seeded from the stored session time and incremented once per
	 * second only while audio plays.
	 */
	private int study_duration;//记录学习时长
	
	public int total_PageNum; //总页数
	public int current_PageNum = 1;//当前pdf页数
	/**
	 * True while a slide change came from the user: it blocks automatic slide sync and makes
	 * onPageSelected seek the audio. Message 7 clears it about two seconds later, but only while
	 * audio plays.
	 */
	private boolean isFromUser; //是否由手动触发
	
	/**
	 * Last ViewPager scroll state; automatic page changes and outline highlighting happen only
	 * while it is idle.
	 */
	public int mPagerState;
	
	/**
	 * Audio second of the last outline or slide jump; slide sync ignores cues that start before
	 * it, and a seek-bar drag resets it to 0.
	 */
	public int current_video_time = 0;
	/**
	 * In milliseconds; onPrepared, onResume and setPlay seek to it when non-zero, otherwise
	 * falling back to the stored lesson location.
	 */
	private int videoPosition = 0;// 记录视频暂停 播放位置

	private TimerTask videoProgressTask;
	private Timer videoProgressTimer;
	private TimerTask updateDurationTask;
	/**
	 * Created once in initStudyRecord and reused on each resume; onPause cancels only its task,
	 * because a cancelled Timer rejects new schedules.
	 */
	private Timer updateDurationTimer;
	
	private GestureDetector gestureDetector;
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	private AudioManager audiomanager;
	private int maxVolume, currentVolume;
	private boolean firstScroll = false;// 每次触摸屏幕后，第一次scroll的标志
	private int GESTURE_FLAG = 0;// 1,调节音量

	/**
	 * The handler is created with the activity on the main thread, so every case below runs on the
	 * UI thread even when a Timer or executor thread sent the message.
	 */
	private Handler handler = new Handler() {
		// Holds the delayed task that posts message 7; automatic sync cancels and drops it each
		// time it runs.
		private Timer studytimer;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent each second by videoProgressTask while playing; positions are whole seconds,
			// matching the seek bar's max.
			case 0:
					int duration = mVideoView.getDuration() / 1000;
					int current_time = mVideoView.getCurrentPosition() / 1000;
					// 总时长变化时更新总时长显示
					if (controller_bar.getMax() != duration) {
						controller_bar.setMax(duration);
						// For 3725 s: hour 3725/60/60 = 1, minute 62 % 60 = 2, second 5, shown as
						// 01:02:05.
						int minute = duration / 60 % 60;
						int hour = duration / 60 / 60;
						int second = duration % 60;

						tv_time.setText(String.format("%02d:%02d:%02d", hour,
								minute, second));
					}
					// This setProgress reaches onProgressChanged with fromUser false, which
					// ignores it, so updating the bar never seeks.
					controller_bar.setProgress(current_time);// 设置进度条
					int minute = current_time / 60 % 60;
					int hour = current_time / 60 / 60;
					int second = current_time % 60;
					tv_time_current.setText(String.format("%02d:%02d:%02d",
							hour, minute, second));

				break;
			// Starts the auto-hide countdown: the timer thread checks after 5000 ms and, if the
			// title bar is still visible, posts message 5 so the views are hidden on the UI
			// thread.
			case 4:
				singleController = new Timer();

				singleController.schedule(new TimerTask() {

					@Override
					public void run() {
						if (rl_title.getVisibility() == View.VISIBLE) {
							handler.sendEmptyMessage(5);
						}
					}
				}, 5000);
				break;
			case 5:
				/* 隐藏标题栏和控制栏 */
				rl_title.setVisibility(View.GONE);
				ll_left_layout.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
				if (mController != null) {
					mController.setVisibility(View.GONE);
				}
				break;
			// Posted two seconds after a user slide change, letting automatic slide sync resume.
			case 7:
				isFromUser = false;
				break;
			// Posted each second by progressTask. Nothing here runs while audio is paused, so
			// isFromUser stays set until playback resumes.
			case 11:
				// 根据播放进度同步pdf页面
				if (studytimer == null) {
					studytimer = new Timer(true);
				}
				if (mVideoView.isPlaying()) {
					int curPos = mVideoView.getCurrentPosition() / 1000;//当前播放位置seconds
					// Outline highlighting is updated only while its popup is visible and the
					// pager is not moving.
					if(mPagerState == ViewPager.SCROLL_STATE_IDLE && mListPopup != null && mListPopup.isShowing()){
						setElvSelected(curPos);
					}
					if (!isFromUser) {
						// Cancelling drops any pending message 7 task; the timer is recreated only
						// when a new task is needed.
						studytimer.cancel();
						studytimer.purge();
						studytimer = null;
						for (int i = 0; i < parserTime.size() - 1; i++) {
							int prePos = getTime(parserTime.get(i));
							int nextPos = getTime(parserTime.get(i + 1));
							// A slide index i is chosen when the playback second falls in (start
							// of i, start of i+1] and that start is not before the last position
							// the user jumped to through the outline or the slides (a seek-bar drag
							// clears it). With cue times 0:10 and 0:40 and playback at 25 s, slide
							// 0 is shown.
							if (curPos > prePos && curPos <= nextPos && prePos >= current_video_time) {
								setPdfPage(i);
								break;
							}
						}
						// Past the last cue's start the last page is chosen; the loop above only
						// checks intervals between consecutive cues and never covers this range.
						if (curPos > getTime(parserTime.get(parserTime.size() - 1))) {
							if(mViewPager.getCurrentItem() < parserTime.size())
							setPdfPage(parserTime.size()-1);
						}
					}

					// While the flag is set, each tick schedules another message 7 two seconds
					// out. The first one to fire clears the flag, so sync resumes about two
					// seconds after the user acts.
					if (isFromUser) {
						TimerTask task1 = new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(7);
							}
						};
						if (studytimer != null) {
							studytimer.schedule(task1, 2000); // 延迟2秒再开始
						} else {

							studytimer = new Timer(true);
							studytimer.schedule(task1, 2000); // 延迟2秒再开始
						}
					}

				}
				break;
				
			// Mobile network: isNet asks whether to keep streaming.
			case ConnectionChangeReceiver.MSG_MOBILE_NETWORK:
				isNet();
				break;
			// On loss of network only a remote stream is paused; a local file keeps playing.
			case ConnectionChangeReceiver.MSG_NO_NETWORK:

				if(mVideoView.isPlaying()&&videoURL.contains("http://course-host.example/tm/course/")){
					mVideoView.pause();
					iv_pause_start.setImageResource(R.drawable.button_stop);
				}
				break;
			}
		}

	};
	/**
	 * Runs on the executor thread and only posts message 11, keeping all view work on the
	 * handler's thread.
	 */
	Runnable progressTask = new Runnable() {
		public void run() {
			Message message=handler.obtainMessage(11);
			handler.sendMessage(message);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_course);
		ViewUtils.inject(this);

		// The extras "course", "scrom" and "user_course_id" are read here; mScorm is used at once,
		// and -1 goes to the database calls when the id is absent.
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		user_course_id = getIntent().getIntExtra("user_course_id", -1);
		// The first segment of the sco URL is the course folder; "abc/index.html" gives "abc",
		// which builds the local file paths and the remote audio path.
		courseFile = mScorm.getSco_url().split("/")[0];
		tv_courseName.setText(mScorm.getSco_name());
		// parseData fills the outline, cue and menu lists and sets vp_Pdf_File, all read by the
		// builders below, so it must run first. If it calls finish(), onCreate still runs to the
		// end. initStudyRecord, next, also creates updateDurationTimer, which onResume schedules
		// on.
		parseData();

		// 初始化学习记录
		initStudyRecord();
		// A single try covers all four builders, so an exception in one skips every builder after
		// it.
		try {

			initThumbPopup();
			initMenuPopWindow();
			initListPopWindow();
			initPPTLayout();

		} catch (Exception e) {
			e.printStackTrace();
		}
		gestureDetector = new GestureDetector(this, this);

		// Long-clickable views consume ACTION_DOWN in their own touch handling. That keeps the
		// move events that drive onScroll arriving even though onTouch returns false for the down
		// event.
		mViewPager.setLongClickable(true);
		ll_main.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		mViewPager.setOnTouchListener(this); 
		ll_main.setOnTouchListener(this);

		// maxVolume bounds the volume steps taken in onScroll.
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 取得最大音量
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 取得当前音量
		
		
		// Starts loading the audio; message 4 then starts the first 5-second auto-hide.
		initMediaPlayer();
		initVlume();
		handler.sendEmptyMessage(4);// 开始倒计时
	}

	private void initVlume() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Moves the pager only for automatic sync. It skips when the page is already shown, while the
	 * pager scrolls, or while a user change is pending, so it never fights a drag.
	 */
	private void setPdfPage(int item) {
		int currentItem = mViewPager.getCurrentItem();
		if (item != currentItem&&mPagerState == ViewPager.SCROLL_STATE_IDLE&&!isFromUser) {
			mViewPager.setCurrentItem(item, true);
		}
	}
	
	/**
	 * Picks the outline group with start ≤ curPos < next group's start, then the child inside it
	 * by the same rule. Past the last group's start it picks the last group with no child. With
	 * groups at 0:00, 5:00 and 10:00 and curPos 400, group 1 is chosen. With fewer than two groups
	 * the loop does not run and the selection is unchanged.
	 */
	private void setElvSelected(int curPos) {
		for (int i = 0; i < parserOutline.size()-1; i++) {
			int prePos = getTime(parserOutline.get(i).getPos());
			int nextPos = getTime(parserOutline.get(i + 1).getPos());
			if ( curPos>= prePos && curPos < nextPos) {
				if(mGroupPosition!= i){
					mGroupPosition = i;
				}
				List<CourseMenuChild> menu =parserOutline.get(mGroupPosition).getMenu();
				if(menu!=null&&menu.size()>0){
					for (int j = 0; j < menu.size()-1; j++) {
						int pre_time_child=getTime(menu.get(j).getPos());
						int next_time_child=getTime(menu.get(j+1).getPos());;
						if(curPos>=pre_time_child&&curPos<next_time_child){
							mChildPosition = j;
							break;
						}else if(j==menu.size()-2&&curPos>=next_time_child){
							mChildPosition = menu.size()-1;
							break;
						}
					}
				}else{
					mChildPosition = -1;
				}
				break;
			}else if(i==parserOutline.size()-2&&curPos>=nextPos){
				if(mGroupPosition!= i+1){
					mGroupPosition = i+1;
				}
				mChildPosition = -1;
				break;
			}
		}
		// Expanding the group makes a selected child visible before the list is refreshed.
		if(mChildPosition>=0){
			elvList.expandGroup(mGroupPosition);	
		}
		elvAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Resumes where onPause stopped only when the synced slide view is active and a position
		// was recorded; setPlay(0) seeks to videoPosition without consulting the stored location.
		if (vp_pdf_index==menuIndex&&videoPosition!=0) {
			setPlay(0);
		} else {
			mVideoView.pause();
		}
		// Progress timers are recreated on every resume, because onPause cancels the previous
		// tasks and the progress timer.
		updateProgress();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause**************");
		// videoPause records the position before the tasks stop, and updateStudyProgress then
		// saves the current second as the resume point.
		videoPause();
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		// videoProgressTimer is cancelled outright and recreated in updateProgress, while
		// updateDurationTimer only loses its task.
		videoProgressTimer.cancel();
		updateStudyProgress();
	}



	/**
	 * Stores the position in milliseconds so onResume, onPrepared and setPlay can return to it.
	 */
	public void videoPause() {
		iv_pause_start.setImageResource(R.drawable.button_play);
		mVideoView.pause();
		videoPosition = mVideoView.getCurrentPosition();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop**************");

	}


	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Fresh tasks are built on every call, because a TimerTask that was cancelled or already
	 * scheduled cannot be scheduled again.
	 */
	private void updateProgress() {
		videoProgressTask = new TimerTask() {

			@Override
			public void run() {
				// 读取进度并且实时进行更新
				if (mVideoView != null && mVideoView.isPlaying()) {
					handler.sendEmptyMessage(0);
				}
			}
		};

		// 累计本地学习时长
		updateDurationTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread each second after a one-second delay. Each playing
				// second adds one and writes the total at once, so the time is stored even if the
				// activity ends later.
				if (mVideoView != null && mVideoView.isPlaying()) {
					study_duration++;
					dbHelper.updateCurrentStudyDuration(mScorm.getCourse_sco_id(), study_duration,user_course_id);
				}
			}
		};
		updateDurationTimer.schedule(updateDurationTask, 1000, 1000);
		videoProgressTimer = new Timer();
		// Fixed rate with no delay, so the seek bar and time labels update as soon as the activity
		// resumes.
		videoProgressTimer.scheduleAtFixedRate(videoProgressTask, 0, 1000);

	}

	/**
	 * The file is local when DownloadStatus returns 5 and remote otherwise; both paths are built
	 * from the course number and folder.
	 */
	private void initMediaPlayer() {
		
		if(dbHelper.DownloadStatus(mScorm.getCourse_sco_id())==5){
			videoPath = MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile)+"/1.mp3";
		}else{
			videoPath = "http://course-host.example/tm/course/"+mCourse.getCourse_no()+"/"+courseFile+"/1.mp3";
		}
		videoURL=videoPath;
		mVideoView.setVideoURI(Uri.parse(videoPath));
		// Playback starts at once and jumps to the stored lesson location, which is kept in
		// seconds.
		mVideoView.start();
		
	//断点时间记录
	int  seekTime = dbHelper.getLesson_location(user_course_id,mScorm.getCourse_sco_id());
	mVideoView.seekTo(seekTime*1000);
		
		
		// The loading dialog stays up until onPrepared or the error handler dismisses it.
		if (dialog_loading != null && !dialog_loading.isShowing() && !isFinishing()) {
			dialog_loading.show();
		}
		controller_bar.setOnSeekBarChangeListener(this);
		mVideoView.requestFocus();
		
		// Taps on the audio view toggle the bars; returning false leaves the event to the view as
		// well.
		mVideoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_title.getVisibility() == android.view.View.GONE) {
					rl_title
							.setVisibility(android.view.View.VISIBLE);
					mController
							.setVisibility(android.view.View.VISIBLE);
					ll_left_layout
							.setVisibility(android.view.View.VISIBLE);
					ll_right_layout
							.setVisibility(android.view.View.VISIBLE);
					handler.sendEmptyMessage(4);// 开始倒计时
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title
							.setVisibility(android.view.View.GONE);
					ll_left_layout
							.setVisibility(android.view.View.GONE);
					ll_right_layout
							.setVisibility(android.view.View.GONE);
					mController
							.setVisibility(android.view.View.GONE);
				}
				return false;
			}
			
		});
		// After preparation, a position kept in this session wins over the stored one. Playback
		// continues through setPlay(1) only in the synced slide view, so with another menu entry
		// open the audio is not started again.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				//断点时间记录
				if(videoPosition!=0){
					mVideoView.seekTo(videoPosition);
				}else{
					int  seekTime = dbHelper.getLesson_location(user_course_id,mScorm.getCourse_sco_id());
					mVideoView.seekTo(seekTime*1000);
				}
				if(vp_pdf_index==menuIndex){
					setPlay(1);
				}
				if (dialog_loading != null && dialog_loading.isShowing() && !isFinishing()) {
					dialog_loading.dismiss();
				}
				
			}
		});
		
		// Returning true marks the error as handled, so VideoView shows no default error dialog.
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showVideoErrDialog();
				return true;
			}
		});

		// On completion only the icon changes; the position and timers are left as they are.
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				iv_pause_start.setImageResource(R.drawable.button_play);
			}
		});

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 开始定时器（立即开始，1秒钟一次）
		executor = Executors.newSingleThreadScheduledExecutor();
		// Posts message 11 at once and then once per second until onDestroy shuts the executor
		// down.
		executor.scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Stops playback and this session's per-second tasks and shows a toast; onResume builds new
	 * tasks later.
	 */
	private void showVideoErrDialog() {
		if (dialog_loading != null && dialog_loading.isShowing() && !isFinishing()) {
			dialog_loading.dismiss();
 		}
		
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		mVideoView.stopPlayback();
		
		UIs.showToast(this, R.string.audio_paly_err, Toast.LENGTH_SHORT);
		
	}

	/**
	 * Seeds study_duration from the stored session time and adds one to the stored play count, so
	 * each opening of the activity counts once.
	 */
	private void initStudyRecord() {
		updateDurationTimer = new Timer();
		study_duration = dbHelper.getSession_time(user_course_id,mScorm.getCourse_sco_id());

		// 学习次数加一
		int current_Study_Times = dbHelper.getLearn_times(user_course_id,mScorm.getCourse_sco_id());
		current_Study_Times++;
		dbHelper.updateScorm(mScorm.getCourse_sco_id(), current_Study_Times,user_course_id);
	}

	@OnClick({2131099673, 2131099866, 2131099867, 2131099869, 2131099860, 2131099862, 2131099864, 2131099875,
			2131099876, 2131099877})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Tapping the root toggles the bars. The audio controller is shown only in the synced
		// slide view, because standalone PDFs have no audio to control.
		case R.id.root_view:
			if (vp_pdf_index==menuIndex) {
				if (rl_title.getVisibility() == android.view.View.GONE) {
					rl_title
							.setVisibility(android.view.View.VISIBLE);
					mController
							.setVisibility(android.view.View.VISIBLE);
					ll_left_layout
							.setVisibility(android.view.View.VISIBLE);
					ll_right_layout
							.setVisibility(android.view.View.VISIBLE);
					handler.sendEmptyMessage(4);// 开始倒计时
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title
							.setVisibility(android.view.View.GONE);
					mController
							.setVisibility(android.view.View.GONE);
				}
			}else{
				if (rl_title.getVisibility() == android.view.View.GONE) {
					rl_title
							.setVisibility(android.view.View.VISIBLE);
					ll_left_layout
							.setVisibility(android.view.View.VISIBLE);
					ll_right_layout
							.setVisibility(android.view.View.VISIBLE);
					handler.sendEmptyMessage(4);// 开始倒计时
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title
							.setVisibility(android.view.View.GONE);

					mController
							.setVisibility(android.view.View.GONE);
				}
				
			}
			
			break;
		// Opening a popup hides all bars so they don't cover it; tapping the same button again
		// closes it.
		case  R.id.iv_list:
			if (mListPopup != null) {
				if (mListPopup.isShowing()) {
					mListPopup.dismiss();
				} else {
					mListPopup.showAtLocation(ll_main,Gravity.LEFT, 0, 0);
					elvAdapter.notifyDataSetChanged();
					rl_title
					.setVisibility(android.view.View.GONE);
				     mController
							.setVisibility(android.view.View.GONE);
				     ll_left_layout
						.setVisibility(android.view.View.GONE);
				     ll_right_layout
						.setVisibility(android.view.View.GONE);
				}
			}
			break;
		case R.id.iv_thumb:

			if (mThumbPopup != null) {
				if (mThumbPopup.isShowing()) {
					mThumbPopup.dismiss();
				} else {
					mThumbPopup.showAtLocation(ll_main,Gravity.LEFT, 0, 0);
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
					ll_left_layout.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
					// current_PageNum is 1-based and list rows are 0-based, so page 3 selects row
					// 2.
					try {
						// 跳到当前页面
						thumbList.setSelection(current_PageNum - 1);
					} catch (Exception e) {
						finish();
					}
				}
			}
			break;
		case R.id.iv_menu:
			if (mMenuPopup != null) {
				if (mMenuPopup.isShowing()) {
					mMenuPopup.dismiss();
				} else {
					mMenuPopup.showAtLocation(ll_main,Gravity.RIGHT, 0, 0);
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
					ll_left_layout.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
				}
			}
			break;
		// ffwd moves one page back; isFromUser is set first so onPageSelected seeks the audio to
		// that page's cue.
		case R.id.ffwd:
			if (mViewPager.getCurrentItem() > 0) {// >0存在上一页
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1,
						true);
			}
			break;
		case R.id.pause:
			if (mVideoView.isPlaying()) {
				videoPause();
			} else {
				setPlay(1);
			}
			if (singleController != null) {
				singleController.cancel();
			}
			handler.sendEmptyMessage(4);// 开始倒计时
			break;
		// rew moves one page forward; on the last page ViewPager keeps the index at its last item.
		case R.id.rew:
			if (mViewPager.getCurrentItem() < total_PageNum) {
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
						true);
			}

			break;
		}
	}

	/**
	 * Reads the outline and cue times from data.xml and the side-menu entries from course.xml in
	 * the course folder.
	 */
	public void parseData() {
		parserOutline = parse.parserOutline(MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])+"/data.xml");
		parserTime = parse.parserTime(MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])+"/data.xml");
		parsertitle = parse.parsertitle(MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])+"/course.xml");
		
		// With no menu entries or no cue times there is nothing to sync, so the activity closes.
		if(parsertitle.size()>0&&parserTime.size()>0){
			for (int i = 0; i < parsertitle.size(); i++) {
				// The entry whose action is "play" holds the synced PDF; if several match, the
				// last one wins.
				if(parsertitle.get(i).getAction().equals("play")){
					vp_pdf_index=i;
					menuIndex = vp_pdf_index;
					final String str = parsertitle.get(i).getSrc();
					vp_Pdf_File = (MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile)+"/"+str);
				}
				// Entries whose src is "exit" are removed from the menu.
				if(parsertitle.get(i).getSrc().equals("exit")){
					// Removing entries in the same pass, with i stepped back to revisit the
					// shifted entry, keeps vp_pdf_index aligned with positions in the trimmed list
					// given to MenuAdapter.
					parsertitle.remove(i);
					i--;
				}
			}
		}else{
			finish();
		}
	
	}

	/**
	 * A quarter-width popup on the right lists the course.xml entries; picking one either shows a
	 * standalone PDF list or returns to the synced slides.
	 */
	private void initMenuPopWindow() throws DbException {

		int widthPopup = mWidth / 4;
		View menu_view = mInflater.inflate(R.layout.popup_menu, null);
		mMenuPopup = new PopupWindow(menu_view, widthPopup, ViewGroup.LayoutParams.MATCH_PARENT);
		mMenuPopup.setFocusable(true);
		mMenuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		mMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final GestureDetector detector = new GestureDetector(context,new MyGesture(mMenuPopup,widthPopup,0));
		
		// The interceptor feeds the swipe detector but returns false, so touches still reach the
		// list.
		mMenuPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		
		final ListView mListMenu = (ListView) menu_view
				.findViewById(R.id.mListMenu);

		menuAdapter = new MenuAdapter(ctx, parsertitle, vp_pdf_index);

		mListMenu.setAdapter(menuAdapter);
		mListMenu.setOnItemClickListener(new OnItemClickListener() {
			private List<CourseNavchild> parserPlayList;
			private OtherPdfAdapter otherPdfAdapter;
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				menuAdapter.refreshList(arg2);
				// 切换到当前视图
				menuIndex = arg2;
				index = 0;

				// The audio position is kept so that returning to the synced slides resumes from
				// it.
				videoPosition = mVideoView.getCurrentPosition();
				
				// For another entry the slide frame is hidden, hidenPPTElvList pauses the audio
				// and puts the entry's file list in place of the outline, and the first file opens
				// at once, so the list must not be empty.
				if (vp_pdf_index != arg2) {
					//需播放列表
					iv_thumb.setImageResource(R.drawable.button_ppt_enable);
					iv_thumb.setClickable(false);
					iv_thumb.setVisibility(View.GONE);
					fl_main.setVisibility(View.INVISIBLE);
					rl_other_pdf.setVisibility(View.VISIBLE);
					mController.setVisibility(View.GONE);
					otherList.setVisibility(View.VISIBLE);
					hidenPPTElvList();
					parserPlayList = parsertitle.get(arg2).getList();
					
					String src = parserPlayList.get(0).getSrc();
					
					openOtherPdf(src);
					otherPdfAdapter = new OtherPdfAdapter(StudyCourseActivity.this, parserPlayList);
					otherList.setAdapter(otherPdfAdapter);
					otherList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// 跳转对应课程，数据
							if(index != arg2){
								index = arg2;
								otherPdfAdapter.refresh(arg2);
								String src = parserPlayList.get(arg2).getSrc();
								openOtherPdf(src);
								
							}
						}
					});
				} else {
					iv_thumb.setImageResource(R.drawable.button_ppt);
					iv_thumb.setClickable(true);
					iv_thumb.setVisibility(View.VISIBLE);
					fl_main.setVisibility(View.VISIBLE);
					rl_other_pdf.setVisibility(View.GONE);
					mController.setVisibility(View.VISIBLE);
					ll_left_layout
							.setVisibility(View.VISIBLE);
					ll_right_layout
					.setVisibility(View.VISIBLE);
					showPPTElvList();
					elvList.setAdapter(elvAdapter);
					
					setPlay(1);
				}
			}
		});
	}

	/**
	 * Does nothing if the list popup was never built.
	 */
	private void showListPopup() {
		if (mListPopup != null) {
			mListPopup.showAtLocation(ll_main, Gravity.LEFT, 0, 0);
		}
	}

	/**
	 * Swaps the outline for the standalone file list in the shared list popup and pauses the
	 * audio.
	 */
	private void hidenPPTElvList(){
		elvList.setVisibility(View.GONE);
		mVideoView.pause();
		otherList.setVisibility(View.VISIBLE);
	}
	
	private void showPPTElvList() {
		elvList.setVisibility(View.VISIBLE);
		otherList.setVisibility(View.GONE);
		setPlay(1);
	}
	
	private ListView thumbList;

	/**
	 * A third-width popup of page thumbnails of the synced PDF. Tapping one sets isFromUser and
	 * moves the pager, which makes onPageSelected seek the audio.
	 */
	private void initThumbPopup() throws Exception {
		int widthPopup = mWidth / 3;
		View thumbView = mInflater.inflate(R.layout.popu_thumb, null);
		thumbList = (ListView) thumbView.findViewById(R.id.lv_thumb);

		mThumbPopup = new PopupWindow(thumbView, widthPopup, ViewGroup.LayoutParams.MATCH_PARENT);

		mThumbPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		mThumbPopup.setFocusable(true);
		mThumbPopup.setTouchable(true);
		mThumbPopup.setOutsideTouchable(true);
		mThumbPopup.setAnimationStyle(R.style.listPopupAnimation);
		final GestureDetector detector = new GestureDetector(context,new MyGesture(mThumbPopup,widthPopup,1));
		mThumbPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		// getPdfCore returns null for a PDF with zero pages.
		MuPDFCore core_sd = getPdfCore(vp_Pdf_File);
		
		thumbAdapter = new ListViewPdfAdapter(mInflater, core_sd,widthPopup);
		
		thumbList.setAdapter(thumbAdapter);
		thumbList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isFromUser = true;
				mViewPager.setCurrentItem(position, true);
			}
		});
	}

	/**
	 * One popup holds both the outline list and the standalone file list; showPPTElvList and
	 * hidenPPTElvList switch which one is visible.
	 */
	private void initListPopWindow() throws DbException {

		int widthPopup = mWidth / 3;
		View listView = mInflater.inflate(R.layout.popup_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		elvList = (ExpandableListView) listView.findViewById(R.id.elv_list);
		otherList = (ListView) listView.findViewById(R.id.other_list);
		
		elvList.setLayoutParams(params);
		mListPopup = new PopupWindow(listView, widthPopup, ViewGroup.LayoutParams.MATCH_PARENT);
		mListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListPopup.setFocusable(true);
		mListPopup.setTouchable(true);
		mListPopup.setOutsideTouchable(true);
		mListPopup.setAnimationStyle(R.style.listPopupAnimation);
		final GestureDetector detector = new GestureDetector(context,new MyGesture(mListPopup,widthPopup,1));
		mListPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
	
		initList();
	}
	
	
	
	private void initList() {
		
		elvAdapter = new ELVMenuAdapter( mInflater, parserOutline);
		elvList.setAdapter(elvAdapter);
		// Tapping a group seeks to its start. current_video_time makes slide sync skip earlier
		// cues, and videoPosition lets a later resume return here. Returning false lets the list
		// expand or collapse the group as usual.
		elvList.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
            	mGroupPosition = groupPosition;
            	mChildPosition = -1;
            	int pos = getTime(parserOutline.get(groupPosition).getPos());
            	current_video_time = pos;
				videoPosition = current_video_time * 1000;
				
				mVideoView.seekTo(videoPosition);
            	if(!mVideoView.isPlaying()){
            		mVideoView.start();
            		iv_pause_start.setImageResource(R.drawable.button_stop);
            	}
            	elvAdapter.notifyDataSetChanged();
                return false;
            }
        });

        elvList.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
            	mGroupPosition = groupPosition;
            	mChildPosition = childPosition;
            
            	
            	// Uses the child's own time, so the group must have a child list.
            	int pos = getTime(parserOutline.get(groupPosition).getMenu().get(childPosition).getPos());
            	
            
          	
            	current_video_time = pos;
				videoPosition = current_video_time * 1000;
				
				mVideoView.seekTo(videoPosition);
            	if(!mVideoView.isPlaying()){
            		mVideoView.start();
            		iv_pause_start.setImageResource(R.drawable.button_stop);
            	}

            	elvAdapter.notifyDataSetChanged();
            	return false;
            }
        });
	}

	/**
	 * Sizes the slide frame from the first page's aspect ratio at full app height, then wires the
	 * pager to the audio.
	 */
	private void initPPTLayout() throws Exception {
		MuPDFCore core = getPdfCore(vp_Pdf_File);
		
		int height=MyApplication.getHeight();
		// 通过PDF的size获得宽高比 设置FrameLayout的宽高
		PointF pointf = core.getPageSize(0);
	
		// A 1024×768 page at height 720 gives 1024·720/768 = 960 pixels; the float result is
		// truncated.
		int width=(int) ((pointf.x*height)/pointf.y);
	
		// 得到FrameLayout的布局参数
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				width, height);
		// 设置参数居中显示
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		// 给FrameLaout设置布局参数
		 
		fl_main.setLayoutParams(rParams);
		
		final ViewPagerPdfAdapter viewPagerPdfAdapter = new ViewPagerPdfAdapter(this,mInflater, core);

		total_PageNum = core.countPages();
		tv_pdf.setText(current_PageNum + "/" + total_PageNum);
		// 设置适配器
		mViewPager.setAdapter(viewPagerPdfAdapter);
		/* 添加viewpager滑动状态监听器 */
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {//当前Pager

				// Only a user-caused change seeks the audio; changes from setPdfPage just update
				// the page label.
				if (isFromUser) {
					// 当手动滑动pdf的时候mediaPlayer跳转到某一时间段，停止自动定位；
					if (parserTime.size() > position) {
						int pos = getTime(parserTime.get(position));
						current_video_time = pos;
						mVideoView.seekTo(pos * 1000);
						videoPosition = current_video_time * 1000;
						setPlay(1);
					} else {

						// A page past the cue list, such as index 9 with 8 cues, maps to the last
						// cue. It seeks only when that cue is not behind the current position, so
						// paging past the end never rewinds.
						int pos = getTime(parserTime.get(parserTime.size() - 1));
						int currentTime = mVideoView.getCurrentPosition();


						if (pos * 1000 >= currentTime) {
							current_video_time = pos ;
							videoPosition = current_video_time * 1000;
							mVideoView.seekTo(pos * 1000);
							setPlay(1);
						}

					}

				}

				// The label is 1-based: position 0 shows "1/N".
				current_PageNum = (position + 1);
				tv_pdf.setText(current_PageNum + "/" + total_PageNum);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Recorded for setPdfPage and message 11; a drag marks the change as the user's
				// before onPageSelected fires.
				mPagerState= state;
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {//SCROLL_STATE_DRAGGING 手动拖动
					isFromUser = true;
				}
			}
		});

		total_PageNum = core.countPages();
		mViewPager.setOnTouchListener(new OnTouchListener() {
			private float DownX;
			private float DownY;
			boolean ismove=true;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DownX = event.getX();//float DownX
					DownY = event.getY();//float DownY
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float moveX = event.getX() - DownX;
					float moveY = event.getY() - DownY;
					if(Math.abs(moveX)>50||Math.abs(moveY)>50){
						ismove=true;
					}else{
						ismove=false;
					}
					if(!ismove){
						if (rl_title.getVisibility() == android.view.View.GONE) {
							rl_title
									.setVisibility(android.view.View.VISIBLE);
							mController
									.setVisibility(android.view.View.VISIBLE);
							ll_left_layout
									.setVisibility(android.view.View.VISIBLE);
							ll_right_layout
							.setVisibility(android.view.View.VISIBLE);
							handler.sendEmptyMessage(4);// 开始倒计时
						} else {
							if (singleController != null) {
								singleController.cancel();
							}
							rl_title
									.setVisibility(android.view.View.GONE);
							mController
									.setVisibility(android.view.View.GONE);
							ll_left_layout
							.setVisibility(android.view.View.GONE);
							ll_right_layout
							.setVisibility(android.view.View.GONE);
						}
						ismove = false;
						return false;
	                }
				}
				return false;
			}   
		});
	}

	/**
	 * Exceptions from the MuPDFCore constructor propagate to the callers, which catch them.
	 */
	private MuPDFCore getPdfCore(String pdfFile) throws Exception {
		MuPDFCore core_sd = new MuPDFCore(this,pdfFile);
		if (core_sd != null && core_sd.countPages() == 0) {
			core_sd = null;
		}
		return core_sd;

	}

	
	/**
	 * Opens a PDF from the course folder into the full-width list. A null core shows the first
	 * error toast and any exception the second; with a null core the slide frame is still hidden.
	 */
	private void openOtherPdf(String pdfName) {
		String pdfFile = MyApplication.getCoursePathDir(mCourse.getCourse_no(),
				courseFile) + "/" + pdfName;
		try {
			core = getPdfCore(pdfFile);
			if (core == null) {
				UIs.showToast(ctx, "解析文件错误1!",
						Toast.LENGTH_SHORT);
			} else {
				listViewAdapter = new ListViewPdfAdapter(mInflater, core,MyApplication.getWidth());
				lv_other_pdf.setAdapter(listViewAdapter);
				lv_other_pdf.setOnTouchListener(new OnTouchListener() {
					private float DownX;
					private float DownY;
					boolean ismove=true;
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							DownX = event.getX();//float DownX
							DownY = event.getY();//float DownY
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							float moveX = event.getX() - DownX;
							float moveY = event.getY() - DownY;
							// A release within 50 pixels of the press on both axes counts as a tap
							// and toggles the bars; the audio controller stays hidden in both
							// branches because this list has no audio.
							if(Math.abs(moveX)>50||Math.abs(moveY)>50){
								ismove=true;
							}else{
								ismove=false;
							}
							if(!ismove){
								if (rl_title.getVisibility() == android.view.View.GONE) {
									rl_title
											.setVisibility(android.view.View.VISIBLE);
									mController
											.setVisibility(android.view.View.GONE);
									ll_left_layout
											.setVisibility(android.view.View.VISIBLE);
									ll_right_layout
									.setVisibility(android.view.View.VISIBLE);
									handler.sendEmptyMessage(4);// 开始倒计时
								} else {
									if (singleController != null) {
										singleController.cancel();
									}
									rl_title
											.setVisibility(android.view.View.GONE);
									mController
											.setVisibility(android.view.View.GONE);
									ll_left_layout
									.setVisibility(android.view.View.GONE);
									ll_right_layout
									.setVisibility(android.view.View.GONE);
								}
								ismove = false;
								return false;
			                }
						}
						return false;
					}   
				});
			}
			hidenPPTLayout();
		} catch (Exception e) {

			UIs.showToast(ctx, "解析文件错误2!",Toast.LENGTH_SHORT);

		}

	}
	
	
	private void hidenPPTLayout() {
		fl_main.setVisibility(android.view.View.GONE);
		rl_other_pdf.setVisibility(android.view.View.VISIBLE);
	}
	
	/**
	 * Only drags act, since the handler's own setProgress calls arrive with fromUser false.
	 * Progress is in seconds because the max is the duration in seconds: 125 shows 00:02:05 and
	 * seeks to 125000 ms.
	 */
	@Override   
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//设置现在进度
		if(fromUser){
        	int hour = progress/60/60;
        	int minute = progress/60%60;
        	int second = progress%60;
            tv_time_current.setText(String.format("%02d:%02d:%02d", hour,minute,second));
            videoPosition= progress * 1000;
            // A drag may go back before the last jump, so the lower bound for slide sync is lifted.
            current_video_time = 0;
            mVideoView.seekTo(videoPosition);
        }
        
	}
	/**
	 * Converts "mm:ss" or "hh:mm:ss" to seconds after removing spaces: "1:02:05" gives 3725 and
	 * "02:30" gives 150. An unparsable seconds field counts as 0, while an unparsable hour or
	 * minute field throws NumberFormatException. The string must contain at least one colon.
	 */
	public int getTime(String pos) {
		int h=0,m=0,s=0;
		String[] times = pos.split(":");
		if(times.length==2){
			m=Integer.valueOf(times[0].replace(" ", ""));
			try {
				s=Integer.valueOf(times[1].replace(" ", ""));
				
			} catch (Exception e) {
			}
		}else{
			h=Integer.valueOf(times[0].replace(" ", ""));
			m=Integer.valueOf(times[1].replace(" ", ""));
			try {
				s=Integer.valueOf(times[2].replace(" ", ""));
			} catch (Exception e) {
			}
		}
		
		return h*3600+m*60+s;
	}
	
	/**
	 * Stops the pending auto-hide so the bars stay up during the drag; onStopTrackingTouch starts
	 * a new countdown.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (singleController != null) {
			singleController.cancel();

		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		handler.sendEmptyMessage(4);// 开始倒计时

	}
	/**
	 * Whole seconds: any position under 1000 ms gives 0, and 0 is not saved, so the stored resume
	 * point is kept.
	 */
	private void updateStudyProgress() {
		int playTime = mVideoView.getCurrentPosition() / 1000;

		String currentTime = FileUtil.getCurrentTime();
		if (playTime != 0) {
			// 保存当前播放位置
			dbHelper.updateScormJL(playTime, currentTime,
					mScorm.getCourse_sco_id(),user_course_id);
		}
	}
	

	/**
	 * Shutting down the executor stops the per-second message 11 posts; videoPosition goes back to
	 * 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.pause();
		if(updateDurationTask !=null){
			updateDurationTask.cancel();
		}
		executor.shutdown();
		videoPosition = 0;
	}

	/**
	 * Marks the start of a touch so that its first scroll chooses the gesture mode.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		firstScroll = true;// 设定是触摸屏幕后第一次scroll的标志
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Volume is the only mode. The first scroll of a touch sets it, and it lasts until onTouch
		// sees ACTION_UP.
		if (firstScroll) {// 以触摸屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱
			GESTURE_FLAG = GESTURE_FLAG_VOLUME;
		}
		if (GESTURE_FLAG == GESTURE_FLAG_VOLUME) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Only mostly vertical moves count, one step per scroll event of at least 2 dp.
			// distanceY is the previous Y minus the current Y, so it is positive when moving up.
			// The local count stays within 0..maxVolume and is written back with setStreamVolume.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {// 音量调节
				if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时distanceY为正
					if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
						currentVolume++;
						audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					}
				} else if (distanceY <= -DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}
				} 

				audiomanager.setStreamVolume(
						AudioManager.STREAM_MUSIC, currentVolume,0);
			}
		}

		firstScroll = false;// 第一次scroll执行完成，修改标志
		return false;
	}

	private static final int GESTURE_FLAG_VOLUME = 1;// 音量调节标识

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Resets the mode on release, then passes every event to the detector, whose result becomes
	 * this listener's return value.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
		}

		return gestureDetector.onTouchEvent(event);
	}
	
	
	/**
	 * Pauses, then resumes according to isMPNetwork(): 1 plays at once; 2 asks first, playing on
	 * the positive button and staying paused on the negative; any other value plays only when
	 * DownloadStatus returns 5 and otherwise shows network_not_available. i == 0 always seeks to
	 * videoPosition. i == 1 uses videoPosition when it is non-zero and otherwise the stored lesson
	 * location, so 0 with a stored 90 seeks to 90000 ms.
	 */
	public void setPlay(final int i) {
		mVideoView.pause();
		iv_pause_start.setImageResource(R.drawable.button_play);
		if (netWorkUtil.isMPNetwork() == 1) {
			if(i==0){
				mVideoView.seekTo(videoPosition);
			}else{
				if(videoPosition!=0){
					mVideoView.seekTo(videoPosition);
				}else{
					int seekTime = dbHelper.getLesson_location(user_course_id,mScorm.getCourse_sco_id());
					mVideoView.seekTo(seekTime*1000);
				}
			}
			
			mVideoView.start();
			iv_pause_start.setImageResource(R.drawable.button_stop);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(i==0){
								mVideoView.seekTo(videoPosition);
							}else{
								if(videoPosition!=0){
									mVideoView.seekTo(videoPosition);
								}else{
									int seekTime = dbHelper.getLesson_location(user_course_id,mScorm.getCourse_sco_id());
									mVideoView.seekTo(seekTime*1000);
								}
							}
							mVideoView.start();
							iv_pause_start.setImageResource(R.drawable.button_stop);
							dialog.dismiss();

						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							mVideoView.pause();
							iv_pause_start.setImageResource(R.drawable.button_play);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			
			if(dbHelper.DownloadStatus(mScorm.getCourse_sco_id())==5){
				if(i==0){
					mVideoView.seekTo(videoPosition);
				}else{
					if(videoPosition!=0){
						mVideoView.seekTo(videoPosition);
					}else{
						int seekTime = dbHelper.getLesson_location(user_course_id,mScorm.getCourse_sco_id());
						mVideoView.seekTo(seekTime*1000);
					}
				}
				
				mVideoView.start();
				iv_pause_start.setImageResource(R.drawable.button_stop);
			}else{
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		
		}
	
	
}
	
	/**
	 * When a remote stream is playing, pauses it and asks. Continuing resumes playback and starts
	 * any waiting downloads. Declining cancels the running handlers of the listed download courses
	 * and sets their status to 4. With no remote stream playing, the choice goes to
	 * CustomDialogUtil.PopDownDialog.
	 */
	public void isNet() {
		 if (mVideoView.isPlaying()&&videoURL.contains("http://course-host.example/tm/course/")) {
			 mVideoView.pause();
			 iv_pause_start.setImageResource(R.drawable.button_play);
			 CustomDialog.Builder builder = new CustomDialog.Builder(context);
			 builder.setTitle(R.string.Customdialog_title);
			 builder.setMessage(R.string.Customdialog_play);
			 builder.setPositiveButton(
					 R.string.Customdialog_rightPlay,
					 new android.content.DialogInterface.OnClickListener() {
						 
						 public void onClick( DialogInterface dialog, int which) {
							 MyApplication.setMark(0);
								
							 mVideoView.start();
							 iv_pause_start.setImageResource(R.drawable.button_stop);
							 boolean waitDownload = dbHelper.isWaitDownload();
							 if (waitDownload) {
								 downloadManager.onNewDownLoad();
							 }
							 dialog.dismiss();
							 
						 }
					 });
			 builder.setNegativeButton(R.string.Customdialog_left,
					 new android.content.DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog,int which) {
							 MyApplication.setMark(0);
							 List<Download_Course> list  = dbHelper.getINTODownloadCourse();
							 for (int j= 0;j < list.size(); j++) {
									String course_sco_id = list.get(j).getCourse_sco_id();
									HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
											.get(course_sco_id);
									if (httpHandler != null) {
										httpHandler.cancel();
									}
										dbHelper.updateDownloadCourseStatus(
												course_sco_id, 4);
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
	 * The same toggle as tapping the root view: the audio controller is shown only in the synced
	 * slide view, and hiding clears only the title and controller.
	 */
	public void showController() {
		if (vp_pdf_index==menuIndex) {
			if (rl_title.getVisibility() == android.view.View.GONE) {

				rl_title
						.setVisibility(android.view.View.VISIBLE);
				mController
						.setVisibility(android.view.View.VISIBLE);

				ll_left_layout
						.setVisibility(android.view.View.VISIBLE);
				ll_right_layout
						.setVisibility(android.view.View.VISIBLE);
				handler.sendEmptyMessage(4);// 开始倒计时

			} else {
				if (singleController != null) {
					singleController.cancel();
				}
				rl_title
						.setVisibility(android.view.View.GONE);

				mController
						.setVisibility(android.view.View.GONE);

			}
		}else{
			if (rl_title.getVisibility() == android.view.View.GONE) {

				rl_title
						.setVisibility(android.view.View.VISIBLE);
				ll_left_layout
						.setVisibility(android.view.View.VISIBLE);
				ll_right_layout
						.setVisibility(android.view.View.VISIBLE);
			
				handler.sendEmptyMessage(4);// 开始倒计时

			} else {
				if (singleController != null) {
					singleController.cancel();
				}
				rl_title
						.setVisibility(android.view.View.GONE);

				mController
						.setVisibility(android.view.View.GONE);
			}

		}
	}

}
