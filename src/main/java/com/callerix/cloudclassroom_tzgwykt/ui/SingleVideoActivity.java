/*
 * Plays one course node's video in a VideoView, with a control bar, a directory popup and a
 * quality switch. PlayVideo loads a node: it saves the progress of the node already in the player,
 * takes a downloaded file path or builds a remote address from the course number, the node path
 * and the stored quality key, seeks to the saved second, and starts a one-second timer task. That
 * task posts message 987 to the main-thread handler, which redraws the seek bar and time, and it
 * also adds to the session time in the database. When a video ends or the user picks a node,
 * nextSpeech finds the following node in directory order and setPlayVideo decides, from the
 * network check, whether to play it. scoID names the node loaded in the player and indexScoID the
 * node being pointed at, and videoStart compares the two.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.PopupListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Directory;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_tzgwykt.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个视频播放页面,含目录弹层及清晰度切换
 */
public class SingleVideoActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * 视频播放view，包含播放暂停控制条、popup弹层
	 */
	private ImageView iv_back;// 返回箭头
	private LinearLayout ll_resolution, ll_video_cache;
	private RelativeLayout mediaControler, rl_full_title;
	private RadioGroup radioGroup;
	private RadioButton rb01, rb02, rb03;
	private ImageView iv_play, iv_allcourse;
	private TextView tv_time, tv_title, tv_resolution;
	/**
	 * Rebuilt each time the directory opens; message 789 checks it so the controls stay up while
	 * it is showing.
	 */
	public PopupWindow popupWindow;// 目录
	/**
	 * videoPlayActivity共用变量
	 */
	private Course mCourse;
	/**
	 * Filled crosswise in onCreate: screenWidth receives the display height and screenHeight the
	 * display width, and the popup sizing uses them in that sense.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * At most one of these is scheduled on timer; updateProgress cancels the old one before it
	 * schedules a new one.
	 */
	private TimerTask videoProgressTask;
	private Scorm mScorm;
	private PopupListAdapter elvAdapter;
	/**
	 * 当前播放的视频地址
	 */
	private String videoURL;
	private SeekBar sbar;// 控制进度和缓冲进度
	/**
	 * Position in milliseconds saved by videoPause; videoStart and onRestart seek to it and then
	 * set it to -1 to mark it as used.
	 */
	private int seekbar_video;
	private VideoView mVideoView;
	/**** 当前节点ID */
	private String indexScoID;
	/**** 播放器中已加载的节点ID */
	private String scoID;
	/**
	 * Shared by every progress task; onDestroy cancels it and sets it to null.
	 */
	private Timer timer;

	/**
	 * 播放时长
	 */
	private int scromcurrent_time = 0;
	/**
	 * Session的总时长
	 */
	private int session_time;
	/**
	 * Writes the quality choice under "key" in sp, which PlayVideo reads back.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 取出scorm的时长
	 */
	private int ScoCurrentTime;
	/**
	 * videoView播放总时长和当前播放时长
	 */
	private int duration = 0;
	/**
	 * Both values are whole seconds, because the 987 handler divides the player's milliseconds by
	 * 1000.
	 */
	private int current_time = 0;
	/**
	 * user_course_id课程学习信息表的ID
	 */
	private int user_course_id;
	/**
	 * 目录弹层显示时为true,此时控制条不自动隐藏
	 */
	private boolean flag;
	/**
	 * Created on the main thread, so timer threads can post here to reach the views; 987 refreshes
	 * progress, 789 hides the controls and 500 schedules a 789.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ConnectionChangeReceiver.MSG_MOBILE_NETWORK:
				isNet();
				break;

			case ConnectionChangeReceiver.MSG_NO_NETWORK:
				// Pauses only when the address has the remote course prefix, so a downloaded file
				// keeps playing without a network.
				if (mVideoView.isPlaying()
						&& videoURL.contains("http://media.example/tm/course/")) {
					videoPause();
				}
				break;
			case 987:
				// Example: a duration of 3725000 ms gives 3725 s, shown as 02:05, because only
				// minutes mod 60 and seconds are printed and the hours are dropped.
				duration = mVideoView.getDuration() / 1000;
				current_time = mVideoView.getCurrentPosition() / 1000;
				scromcurrent_time = current_time;
				int max = sbar.getMax();
				sbar.setProgress(current_time);
				// The max is reset only when the duration changes, for example once a new source
				// has reported its length.
				if (max != duration) {
					sbar.setMax(duration);
				}
				int musics, musicScro;
				musics = duration / 60 % 60;
				musicScro = duration % 60;
				int musicCurrent = current_time / 60 % 60;
				int musicCurrentScore = current_time % 60;
				tv_time.setText(String.format("%02d:%02d", musicCurrent,
						musicCurrentScore)
						+ "/"
						+ String.format("%02d:%02d", musics, musicScro));
				setVideoStatus();
				break;

			case 789:
				// The hide request is ignored while the directory is open; the popup's dismiss
				// listener posts it again.
				if (popupWindow != null && popupWindow.isShowing()) {
					break;
				}
				if (mediaControler != null) {
					mediaControler.setVisibility(View.GONE);// 隐藏进度控件
					rl_full_title.setVisibility(View.GONE);// 隐藏标题及课程图标控件
				}
				break;
			case 500:
				// A new Timer is made for each 500 message and posts a hide after 5000 ms.
				Timer singleController = new Timer();
				singleController.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(789);
					}
				}, 5000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_video);
		// 获取屏幕尺寸得到宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.widthPixels;
		screenWidth = dm.heightPixels;

		findView();
		initVideoView();// 初始化VideoView

		// 获取Scorm
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		mCourse = (Course) getIntent().getSerializableExtra("course");
		// -1 when the intent carries no id; every database call below passes it as given.
		user_course_id = getIntent().getIntExtra("user_course_id", -1);// 课程学习信息的表ID
		tv_title.setText(mScorm.getSco_name());
		// The listener must be in place, and editor set, before PlayVideo checks a radio button,
		// because a check change runs the listener.
		radioGroupCheckedChange();
		editor = sp.edit();
		PlayVideo(mScorm);

	}

	private void findView() {
		mVideoView = (VideoView) findViewById(R.id.mvideo);
		rl_full_title = (RelativeLayout) findViewById(R.id.rl_full_title);// 标题上整体
		mediaControler = (RelativeLayout) findViewById(R.id.rlController);
		ll_video_cache = (LinearLayout) findViewById(R.id.ll_video_cache);
		ll_resolution = (LinearLayout) findViewById(R.id.ll_resolution);
		iv_back = (ImageView) findViewById(R.id.iv_back);// 返回键
		iv_allcourse = (ImageView) findViewById(R.id.iv_allcourse);// 所有视频目录
		iv_play = (ImageView) findViewById(R.id.iv_play);// 播放暂停
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_current_time);// 时间
		tv_resolution = (TextView) findViewById(R.id.tv_resolution);// 清晰度
		sbar = (SeekBar) findViewById(R.id.sb_video_progress);// 进度条
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb01 = (RadioButton) findViewById(R.id.rb01);
		rb02 = (RadioButton) findViewById(R.id.rb02);
		rb03 = (RadioButton) findViewById(R.id.rb03);
		iv_back.setOnClickListener(this);
		tv_resolution.setOnClickListener(this);
		ll_resolution.setOnClickListener(this);
		iv_allcourse.setOnClickListener(this);
		iv_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_play:
			if (mVideoView.isPlaying()) {
				videoPause();
			}else{
				// Value 1 starts at once, value 2 asks first in a dialog, and any other value also
				// calls videoStart, which does its own network and download check.
				if (netWorkUtil.isMPNetwork() == 1) {
					videoStart();
				} else if (netWorkUtil.isMPNetwork() == 2) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(R.string.Customdialog_title);
					builder.setMessage(R.string.Customdialog_play);
					// 确认
					builder.setPositiveButton(R.string.Customdialog_rightPlay,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									videoStart();
									dialog.dismiss();
								}
							});
					// 取消
					builder.setNegativeButton(R.string.Customdialog_left,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// If the user declines, the play icon is kept, because the
									// video stays paused.
									iv_play
									.setImageResource(R.drawable.btn_play_blue);
								}
							});
					builder.create().show();
				}else {
					videoStart();
				}
			}
			break;

		case R.id.iv_allcourse:
			View layout = LayoutInflater.from(this).inflate(
					R.layout.popwindow, null);
			// 设置popupWindow的宽高
			popupWindow = new PopupWindow(layout, screenHeight / 5 * 2,
					screenWidth - mediaControler.getHeight()
							- rl_full_title.getHeight(), false);
			ExpandableListView list = (ExpandableListView) layout
					.findViewById(R.id.pop_list);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopuAnimation);
			popupWindow.setOnDismissListener(new poponDismissListener());// 目录关闭后恢复控制条自动隐藏
			popupWindow.showAsDropDown(iv_allcourse);
			// Any touch on the content closes the popup; returning false still lets the touch
			// reach the list rows.
			popupWindow.getContentView().setOnTouchListener(
					new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							popupWindow.setFocusable(false);
							popupWindow.dismiss();
							return false;
						}
					});
			// Lists only type-1 nodes as groups, each with the child nodes read for this
			// user_course_id.
			ArrayList<Directory> elist = new ArrayList<>();
			List<Scorm> listsco = dbHelper.getScrom(mCourse.getId(), -1);// 获取所有数据源
			for (int i = 0; i < listsco.size(); i++) {
				Scorm mScorm = listsco.get(i);
				Directory directory = new Directory();
				if (mScorm.getType() == 1) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(
							mScorm.getCourse_sco_id(), user_course_id);// 获取父文件夹对应的点击集合
					directory.setmScorms(childScrom);
					elist.add(directory);
				}
			}
			// 实例化自定义的ExpandableListViewAdapter
			elvAdapter = new PopupListAdapter(this, ctx, mInflater, elist,
					indexScoID);
			// 为ExpandableListView设置数据
			list.setAdapter(elvAdapter);
			// 得到当前目录的长度
			int groupCount = list.getCount();
			// 展开当前数据
			for (int m = 0; m < groupCount; m++) {
				list.expandGroup(m);
			}
			// Moves the selection to whichever group or child matches indexScoID, so the node now
			// playing is in view.
			for (int i = 0; i < elist.size(); i++) {
				Scorm getmScorm = elist.get(i).getmScorm();
				if (getmScorm.getCourse_sco_id().equals(indexScoID)) {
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
			// list不可合并折叠
			list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					return true;
				}
			});
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					// With flag set, showMediaControler shows the controls without queuing a hide.
					flag = true;
					showMediaControler();// 显示隐藏控件
				}
			}
			break;

		case R.id.tv_resolution:
			ll_resolution.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_resolution:
			ll_resolution.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 显示选集 标题 控制条
	 */
	private void showMediaControler() {
		mediaControler.setVisibility(View.VISIBLE);// 顯示播放進度條
		rl_full_title.setVisibility(View.VISIBLE);// 顯示標題欄
		// Drops any hide already queued, so the five-second countdown starts over from the latest
		// touch.
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);// 移除標題不然會計數一直累加
		}
		if (!flag) {
			handler.sendEmptyMessageDelayed(789, 5000);
		}
	}

	/**
	 * 切换清晰度
	 */
	public void radioGroupCheckedChange() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Keeps the position in whole seconds across the source change; 83456 ms
						// becomes 83 s and is restored as 83000 ms, so the part under one second
						// is lost.
						scromcurrent_time = mVideoView.getCurrentPosition() / 1000;// 毫秒化成秒
						String url = "";
						switch (checkedId) {
						case R.id.rb01:
							tv_resolution.setText(rb01.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							// Stores 1, 2 or 3; PlayVideo maps these to the _L, plain and _H file
							// names and uses 2 when nothing is stored.
							editor.putInt("key", 1);
							editor.commit();
							url = "http://media.example/tm/course/"
									+ mCourse.getCourse_no()
									+ "/"
									+ mScorm.getSco_url().split("/")[0]
									+ "/1_L.mp4";
							break;

						case R.id.rb02:
							tv_resolution.setText(rb02.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 2);
							editor.commit();
							url = "http://media.example/tm/course/"
									+ mCourse.getCourse_no()
									+ "/"
									+ mScorm.getSco_url().split("/")[0]
									+ "/1.mp4";
							break;

						case R.id.rb03:
							tv_resolution.setText(rb03.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 3);
							editor.commit();
							url = "http://media.example/tm/course/"
									+ mCourse.getCourse_no()
									+ "/"
									+ mScorm.getSco_url().split("/")[0]
									+ "/1_H.mp4";
							break;
						}
						// The buffering view stays up until onPrepared for the new source hides
						// it.
						ll_video_cache.setVisibility(View.VISIBLE);
						mVideoView.setVideoURI(Uri.parse(url));
						mVideoView.seekTo(scromcurrent_time * 1000);// 秒化成毫秒
					}
				});
	}

	/***
	 * 设置播放和暂停按钮
	 */
	public void setVideoStatus() {
		// Called by every progress tick and after each start, pause or prepare, so the icon
		// follows the player state.
		if (mVideoView.isPlaying()) {
			if (!iv_play.getDrawable().equals(
					getResources().getDrawable(R.drawable.btn_pause_blue))) {
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		} else {
			if (!iv_play.getDrawable().equals(
					getResources().getDrawable(R.drawable.btn_play_blue))) {
				iv_play.setImageResource(R.drawable.btn_play_blue);
			}
		}
	}

	public void isNet(){
		// While remote playback runs, it pauses and asks whether to go on; in every other case the
		// download dialog from CustomDialogUtil is shown.
		if (mVideoView.isPlaying()
				&& videoURL.contains("http://media.example/tm/course/")) {
			videoPause();
			CustomDialog.Builder builder =new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			// 确认
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							MyApplication.setMark(1);
							videoStart();
							// Going on also restarts the download queue when the database reports
							// downloads waiting.
							boolean isT=dbHelper.isWaitDownload();
							if (isT) {//存在等待下载
								downloadManager.onNewDownLoad();
							}
							dialog.dismiss();
						}
					});
			// 取消
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.setMark(1);
							List<Download_Course> isINTO = dbHelper
									.getINTODownloadCourse();//已经在下载中
							// Declining cancels the live handler of each entry from
							// getINTODownloadCourse and writes status 4 for it.
							for (int i = 0; i < isINTO.size(); i++) {
								String scoID = isINTO.get(i).getCourse_sco_id();
								HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(scoID);
								if (handler != null) {
									handler.cancel();//取消下载
								}
								dbHelper.updateDownloadCourseStatus(scoID, 4);
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			CustomDialogUtil.PopDownDialog(context, dbHelper,
					downloadManager);
		}
	}

	/****
	 * videoView暂停播放
	 */
	public void videoPause() {
		// Saves the position before pausing so the next videoStart can seek back to it.
		seekbar_video = mVideoView.getCurrentPosition();
		mVideoView.pause();
		setVideoStatus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Seeks only when the player is already running again and a saved position is still
		// pending.
		if (mVideoView.isPlaying() && seekbar_video != -1) {
			mVideoView.seekTo(seekbar_video);
			seekbar_video = -1;
		}
		setVideoStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPause();
	}

	/*************
	 * 视频播放
	 ************/
	public void videoStart() {
		// The same node means resume; a different node means the pointer is reset to the loaded
		// node and nextSpeech moves to the one after it.
		if (scoID.equals(indexScoID)) {
			boolean isHave = dbHelper.isDownloadHave(indexScoID);
			// Remote playback needs network value 1 or 2; a downloaded node plays whatever the
			// network; otherwise only a toast is shown.
			if (!isHave
					&& (netWorkUtil.isMPNetwork() == 1 || netWorkUtil
							.isMPNetwork() == 2)) {
				mVideoView.start();
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video);
					seekbar_video = -1;
				}
				setVideoStatus();
			} else if (isHave) {
				mVideoView.start();
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video);
					seekbar_video = -1;
				}
				setVideoStatus();
			} else {
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		} else {
			indexScoID = scoID;
			nextSpeech();
			setVideoStatus();
		}
	}

	public void PlayVideo(Scorm mScorm) {
		// The quality listener builds its address from this field, so it must name the node played.
		this.mScorm = mScorm;
		// Hidden again by onPrepared once the new source is ready.
		ll_video_cache.setVisibility(View.VISIBLE);// 切换清晰度缓冲进度条
		// Saves the position and learn count of the node loaded in the player before switching to
		// a different node; the first call has no previous node.
		if (!TextUtils.isEmpty(scoID)
				&& !mScorm.getCourse_sco_id().equals(scoID)) {
			dbHelper.updateScormJL(scromcurrent_time,
					DateUtil.getCurrentTime(), scoID, user_course_id);
			dbHelper.updateSingleLearnTimes(scoID, user_course_id);
		}
		boolean isDownload = dbHelper.isDownloadHave(mScorm.getCourse_sco_id());
		// Definition 0 or a local file hides the quality choice; only definition 1 restores the
		// stored choice into the radio group.
		if (!isDownload && mCourse.getDefinition() != 0) {
			tv_resolution.setVisibility(View.VISIBLE);// 清晰度是否显示
			if (mCourse.getDefinition() == 1) {
				int key = sp.getInt("key", 2);
				if (key == 1) {
					tv_resolution.setText(rb01.getText().toString());
					rb01.setChecked(true);
				} else if (key == 2) {
					tv_resolution.setText(rb02.getText().toString());
					rb02.setChecked(true);
				} else if (key == 3) {
					tv_resolution.setText(rb03.getText().toString());
					rb03.setChecked(true);
				}
			}
		} else {
			tv_resolution.setVisibility(View.GONE);
		}
		// Both ids point at the new node from here on, so a later save and videoStart refer to it.
		indexScoID = mScorm.getCourse_sco_id();
		scoID = indexScoID;
		// Saved position in seconds; it is turned into milliseconds for the seek below.
		ScoCurrentTime = dbHelper.getScormTime(indexScoID, user_course_id);// 获取当前节点播放时长
		dbHelper.updateLearnTimes(mScorm, user_course_id);
		session_time = dbHelper.getSession_time(user_course_id,
				mScorm.getCourse_sco_id());
		// Example: course number C1 and sco_url a/index.html give the prefix, then C1/a, then
		// /1.mp4 for key 2 or for any course whose definition is not 1.
		String url = "http://media.example/tm/course/"
				+ mCourse.getCourse_no()
				+ "/"
				+ mScorm.getSco_url().split("/")[0]; 
		int key = sp.getInt("key", 2);
		if (mCourse.getDefinition() == 1) {
			if (key == 1) {
				url += "/1_L.mp4";
			} else if (key == 3) {
				url += "/1_H.mp4";
			} else {
				url += "/1.mp4";
			}
		} else {
			url += "/1.mp4";
		}
		isDownload = dbHelper.isDownloadHave(mScorm.getCourse_sco_id());
		// A download record with a path replaces the remote address, so local files need no
		// network.
		if (isDownload) {
			Download_Course DownloadPath = dbHelper.GetDownloadPath(mScorm
					.getCourse_sco_id());
			if (DownloadPath != null) {
				url = DownloadPath.getPath();
			}
		}
		videoURL = url;
		tv_title.setText(mScorm.getSco_name());// 设置标题名称
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
		mVideoView.seekTo(ScoCurrentTime * 1000);
		if (!isDownload && mCourse.getDefinition() != 0) {
			tv_resolution.setVisibility(View.VISIBLE);// 清晰度是否显示
		} else {
			tv_resolution.setVisibility(View.GONE);
		}
		// Starts the five-second countdown that hides the controls after loading.
		handler.sendEmptyMessage(500);
		iv_play.setImageResource(R.drawable.btn_pause_blue);
		updateProgress(mScorm);
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(Scorm mScorm) {
		// Recreated if onDestroy has already cancelled and cleared it.
		if (timer == null) {
			timer = new Timer();
		}
		// 停止上一节的计时任务,避免重复计时
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread: it only posts to the handler and writes the session
				// seconds, one per tick while the video plays.
				if (mVideoView != null && mVideoView.isPlaying()) {
					handler.sendEmptyMessage(987);
					session_time++;
					dbHelper.updateScoSessionTime(session_time, indexScoID,
							user_course_id);
				}
			}
		};
		// First tick at once, then every 1000 ms at a fixed rate.
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
		// Only drags by the user seek; progress is counted in seconds because the max is the
		// duration in seconds.
		if (fromUser) {
			mVideoView.seekTo(position * 1000);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void initVideoView() {
		timer = new Timer();
		sbar.setOnSeekBarChangeListener(this);
		// Any touch shows the controls; returning false lets the VideoView go on with the event.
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
				ll_video_cache.setVisibility(View.GONE);// 隐藏切换清晰度缓冲进度条
				setVideoStatus();// 在视频缓冲的时候设置播放状态
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				scromcurrent_time = 0;// 切换播放器加载后让其置为0
				// Moves on from indexScoID, the node pointed at, which PlayVideo set to the node
				// that just finished.
				nextSpeech();// 播放完毕之后播放点击的下一节
			}
		});
	}

	/**
	 * 点击目录的下一集
	 */
	public void nextSpeech() {
		// Closes the directory so the next node plays without the popup covering it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Builds the same group and child list as the directory popup, so next means next in the
		// order shown there.
		ArrayList<Directory> elist = new ArrayList<>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getId(), -1);// 获取所有数据源
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(
						mScorm.getCourse_sco_id(), user_course_id);// 获取父文件夹对应的点击集合
				directory.setmScorms(childScrom);
				elist.add(directory);
			}
		}
		// Example with groups A[a1, a2] and B[b1]: a1 leads to a2, a2 to b1, and b1 stops with the
		// play icon; a node that is not in the list changes nothing.
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (indexScoID.equals(elist.get(i).getmScorm()
						.getCourse_sco_id())) {
					// Matching a group node leads to the next group node itself, not to that
					// group's first child.
					if (i == elist.size() - 1) {// 点击下一集
						iv_play.setImageResource(R.drawable.btn_play_blue);
						return;// 若该条件判断满足则直接退出循环
					} else {
						setPlayVideo(elist.get(i + 1).getmScorm());
					}
					break;// 退出本次循环
				}
				List<Scorm> childmScorms = elist.get(i).getmScorms();
				for (int j = 0; j < childmScorms.size(); j++) {
					if (indexScoID.equals(childmScorms.get(j)
							.getCourse_sco_id())) {
						if (j != childmScorms.size() - 1) {// 当前节点不是本目录最后一节,则播放本目录的下一节
							setPlayVideo(childmScorms.get(j + 1));
							return;
						} else if (j == childmScorms.size() - 1
								&& i == elist.size() - 1) {
							iv_play.setImageResource(R.drawable.btn_play_blue);
							return;// 若该条件判断满足则直接退出循环
						} else if (j == childmScorms.size() - 1
								&& i != elist.size() - 1) {
							List<Scorm> next = elist.get(i + 1).getmScorms();
							// From the last child of a group, play goes on at the first child of
							// the next group, or at that group node when it has no children.
							setPlayVideo(next.size() > 0 ? next.get(0) : elist.get(i + 1).getmScorm());
							return;
						}
					}
				}
			}
		}
	}

	/***
	 * 进行播放索引
	 */
	private void setPlayVideo(final Scorm scorm) {
		// Value 1 plays at once, value 2 plays only after the dialog is confirmed, and any other
		// value plays only a downloaded node.
		if (netWorkUtil.isMPNetwork() == 1) {
			PlayVideo(scorm);
			indexScoID = scorm.getCourse_sco_id();
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			// 确认
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlayVideo(scorm);
							indexScoID = scorm.getCourse_sco_id();
							dialog.dismiss();
						}
					});
			// 取消
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							iv_play.setImageResource(R.drawable.btn_play_blue);
						}
					});
			builder.create().show();
		} else {
			boolean isDownload = dbHelper.isDownloadHave(scorm
					.getCourse_sco_id());
			if (isDownload) {
				indexScoID = scoID;
				PlayVideo(scorm);
				indexScoID = scorm.getCourse_sco_id();
			} else {
				// A node that is not downloaded is skipped by pointing at it and calling
				// nextSpeech again, which walks forward until it finds a downloaded node or the
				// list ends.
				indexScoID = scorm.getCourse_sco_id();
				nextSpeech();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCourse != null) {
			// Saves only for courseware type 1 after a progress tick has read a nonzero duration,
			// writing the last tick's seconds for the loaded node.
			if (mCourse.getCourseware_type() == 1 && duration != 0) {
				dbHelper.updateScormJL(scromcurrent_time,
						DateUtil.getCurrentTime(), scoID, user_course_id);
				dbHelper.updateSingleLearnTimes(scoID, user_course_id);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks, so no database write or handler message follows the activity's
		// destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
	}

	/**
	 * 退出目录界面取消隐藏
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Lets the controls hide again and posts 789 so they hide right after the directory
			// closes.
			flag = false;
			handler.sendEmptyMessage(789);
		}
	}
}
