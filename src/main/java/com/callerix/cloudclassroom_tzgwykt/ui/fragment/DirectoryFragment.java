/*
 * Shows a course's directory as a list of chapters and their items that stays expanded, with a
 * download panel beneath it: downloaded size against free storage, a download-all / pause-all
 * toggle and a delete action. Each refresh rebuilds the shared elist from dbHelper, keeping only
 * type-1 Scorm items as groups, each with its child items, and then gives it to the adapter.
 * Download state is kept in the database as a status code per item. visibilityControl reads these
 * codes to label the toggle, and onDownLoadAll and onPauseAll read them to queue or cancel items.
 * Refreshes arrive through updateDate or through message 100 on the handler that onCreateView
 * registers with the application.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Directory;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.view.CustomExpandableListView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Note:下载课程
 * 
 */
public class DirectoryFragment extends BaseFragment {

	/**
	 * Groups shown by the list, one Directory per type-1 Scorm holding its children. Every rebuild
	 * clears and refills this same list object rather than assigning a new one.
	 */
	private List<Directory> elist = new ArrayList<Directory>();
	private ELVCourseAdapter elvAdapter;
	private CustomExpandableListView elvList;

	private LayoutInflater mInflater;
	private LinearLayout rl_downLoadCourse;
	private TextView tv_delete;
	private TextView tv_downloaded;
	private TextView tv_downAll;

	private ScrollView mScrollView;
	private LinearLayout ll_scroll;

	/**
	 * Formatted free external storage, written into every "已下载…,可用…" label. getFreeSpace must fill
	 * it before showDownloadSize runs, or the labels show null.
	 */
	private String avail;
	/**
	 * Byte size of the course folder. If measuring the folder throws, it keeps its previous value,
	 * which is 0 at first.
	 */
	private long folderSize = 0;
	private long availSize = 0;
	private CourseDetailOneActivity parentActivity;

	/**
	 * True while the first visible row of the list is position 0, as tracked by the list's scroll
	 * listener.
	 */
	boolean istop = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this.getActivity();
		// The fragment must be hosted by CourseDetailOneActivity, or this cast throws
		// ClassCastException. Course ids, flags and callbacks are read from it throughout.
		parentActivity = (CourseDetailOneActivity) getActivity();
		app = (MyApplication) ctx.getApplication();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_directory, null);
		// Registers this fragment's handler with the application so that message 100 can refresh
		// the list and the size panel.
		app.setHandler(handler);

		elvList = (CustomExpandableListView) view.findViewById(R.id.elv_list);
		rl_downLoadCourse = (LinearLayout) view
				.findViewById(R.id.rl_downLoadCourse);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_downloaded = (TextView) view.findViewById(R.id.tv_downloaded);
		mScrollView = (ScrollView) view.findViewById(R.id.sco_dir);
		ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		tv_downAll = (TextView) view.findViewById(R.id.tv_downAll);
		// Runs first because showDownloadSize writes avail into its labels.
		getFreeSpace();
		showDownloadSize();
		List<Scorm> list = dbHelper.getScrom(parentActivity.ID,
				parentActivity.mUser_CourseID);
		// The list is rebuilt here unconditionally, because showDownloadSize fills it only when
		// the download panel is shown.
		elist.removeAll(elist);
		Directory directory;
		for (int i = 0; i < list.size(); i++) {
			Scorm mScorm = list.get(i);
			directory = new Directory();
			// Only type-1 entries become groups; each group's items come from getChildScrom.
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(
						mScorm.getCourse_sco_id(), parentActivity.mUser_CourseID); //子目录
				directory.setmScorms(childScrom);
				elist.add(directory);
			}
		}
		initListData();

		elvList.setOnTouchListener(new TouchListenerImpl());
		elvList.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 1)
					istop = false;
				else
					istop = true;
			}
		});

		// Tracks pull-downs on the outer scroll view in the same way TouchListenerImpl does on the
		// list. Returning false leaves the event unconsumed, so normal scrolling still happens.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			int downY = 0;

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					int childTop = view.getScrollY();
					// A move counts as a pull-down only when the view is at scroll position 0 and
					// the finger has gone more than 10 px down since ACTION_DOWN.
					if (childTop == 0 && y - downY > 10)
					{
						if (parentActivity.courseware_type == 1) {
						}
					}
					break;
				}

				return false;
			}
		});

		calculateH();
		return view;

	}

	/**
	 * Without course_no no adapter is created and elvAdapter stays null, so every later use of
	 * elvAdapter in this class checks for null first.
	 */
	private void initListData() {
		if (parentActivity.course_no != null) {
			elvAdapter = new ELVCourseAdapter(parentActivity, ctx, this,
					mInflater, elist, parentActivity.course_no,
					parentActivity.mUser_CourseID, parentActivity.mAssign_id);

			elvList.setAdapter(elvAdapter);

			int groupCount = elvList.getCount();
			for (int i = 0; i < groupCount; i++) {
				// Every group is expanded once. Because the click listener below returns true,
				// tapping a group never collapses it.
				elvList.expandGroup(i);
			}

			// Set ExpandableListView Group onClick do Nothing
			// return true- Group not expore
			// it should be set after setAdapter
			elvList.setOnGroupClickListener(new OnGroupClickListener() {

				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					return true;
				}
			});

		} else {
			return;
		}
	}

	// Get the free space
	public void getFreeSpace() {
		// Free space is available blocks times block size. For example, 1000 blocks of 4096 bytes
		// give 4,096,000 bytes, which Formatter turns into a short readable string.
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statfs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statfs.getAvailableBlocks();
		// 可用大小： 可使用的块数*每块的大小
		availSize = availaBlock * blocSize;
		avail = Formatter.formatFileSize(context, availSize);

	}

	// 屏幕显示已下载大小
	public void showDownloadSize() {
		// The panel appears only when the user has this course and courseware_type is not 5.
		// Otherwise it is hidden and no listeners are attached.
		if (parentActivity.userCourseHave
				&& parentActivity.courseware_type != 5) {
			visibilityControl();
			tv_downAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle's text is its state. If it reads download_all, a tap queues every
					// pending item; any other text means downloads are running, and a tap pauses
					// them all.
					if (tv_downAll.getText().equals(
							getResources().getString(
									R.string.download_all))) {// 全部下载
						onDownLoadAll();
					} else {
						onPauseAll();
					}
				}
			});

			rl_downLoadCourse.setVisibility(View.VISIBLE);
			// 课程已下载？
			if (dbHelper.getDownLoad(parentActivity.ID)) {// 已下载
				String courseDir = "";
				try {
					courseDir = MyApplication.getCourseDir(parentActivity.mCourse
							.getCourse_no());
					folderSize = FileUtil.getFolderSize(new File(courseDir));

				} catch (Exception e) {
				}

				tv_downloaded.setText("已下载"
						+ FileUtil.getFormatSize(folderSize) + ",可用" + avail);
				// Resources are read only while the fragment is attached. Otherwise color stays 0,
				// which as an ARGB value is fully transparent.
				int color = 0;
				if (isAdded()) {
					color = getResources().getColor(R.color.blue1);
				}
				tv_delete.setTextColor(color);
				tv_delete.setClickable(true);
				tv_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setMessage("是否确定删除？")
								.setCancelable(false)
								.setPositiveButton(
										ctx.getResources().getString(
												R.string.sure),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The order is: pause the video, cancel each live
												// download and delete its record, notify the
												// download manager, remove the course folder on
												// disk, and then reset the labels.
												parentActivity.onVideoPause();
												// 删除下载课程记录
												List<Scorm> scormList = dbHelper
														.getScormList(
																parentActivity.ID,
																parentActivity.mUser_CourseID);
												for (int i = 0; i < scormList
														.size(); i++) {
													String scoId = scormList
															.get(i)
															.getCourse_sco_id();
													HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
															.get(scoId);
													if (httpHandler != null) {
														httpHandler.cancel(); // 取消当前HttpHandler下载请求
													}
													dbHelper.deleteCourseItem(scoId);
												}

												downloadManager
														.onNewDownLoad();

												FileUtil.delete(new File(
														MyApplication
																.getCourseDir(parentActivity.mCourse
																		.getCourse_no())));// 删除目录文件

												// The label is set straight to 0MB instead of
												// measuring the folder again. Delete stays disabled
												// until showDownloadSize runs again for a downloaded
												// course.
												tv_downloaded.setText("已下载"
														+ "0MB,可用" + avail);
												tv_delete
														.setTextColor(Color.GRAY);
												tv_delete
														.setClickable(false);

												// Resetting the toggle to download_all makes the
												// next tap start the downloads again.
												tv_downAll
														.setVisibility(View.VISIBLE);
												tv_downAll
														.setText(R.string.download_all);
												if (elvAdapter != null) {
													elvAdapter
															.notifyDataSetChanged();
												}
											}
										})
								.setNegativeButton(
										ctx.getResources().getString(
												R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builder.show();

					}
				});
			} else {// 未下载
				tv_downloaded.setText("已下载" + "0MB,可用" + avail);
				tv_delete.setTextColor(Color.GRAY);
				tv_delete.setClickable(false);
			}

		} else {
			rl_downLoadCourse.setVisibility(View.GONE);
		}
	}

	/**
	 * The 300 ms delay lets layout run first, since getHeight returns 0 before layout. The height
	 * is then passed to the activity's setHeight with 2 as the first argument.
	 */
	public void calculateH() {
		ll_scroll.postDelayed(new Runnable() {

			@Override
			public void run() {
				parentActivity.setHeight(2, ll_scroll.getHeight());
			}
		}, 300);
	}

	/**
	 * Rebuilds elist, then picks the toggle state. The toggle starts hidden, and groups are
	 * scanned in order; the first group that decides ends the scan. For a group with children, any
	 * child in status -1, 4 or 6 shows download_all, and this check comes before the downloading
	 * check. For example, children with statuses 2 and 4 show download_all even though one child
	 * is downloading. Only when no child is pending does any child in status 0, 1, 2, 3 or 7 show
	 * pause.
	 */
	public void visibilityControl() {
		elist.removeAll(elist);
		List<Scorm> listsco = dbHelper.getScrom(parentActivity.ID,
				parentActivity.mUser_CourseID);
		Directory directory;
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(
						mScorm.getCourse_sco_id(), parentActivity.mUser_CourseID);
				directory.setmScorms(childScrom);
				elist.add(directory);
			}

		}
		tv_downAll.setVisibility(View.GONE);
		if (elist.size() > 0) {
			OUT: for (int i = 0; i < elist.size(); i++) {
				List<Scorm> childScorms = elist.get(i).getmScorms();
				// A group without children is judged by the status of its own item.
				if (childScorms != null && childScorms.size() > 0) { // not null
					// 是否已开始
					for (int j = 0; j < childScorms.size(); j++) { // not
																	// start
						Scorm scorm = childScorms.get(j);
						String id = scorm.getCourse_sco_id();
						int downloadStatus = dbHelper.check_Download_Status(id);
						if (downloadStatus == -1 || downloadStatus == 4
								|| downloadStatus == 6) {
							tv_downAll.setVisibility(View.VISIBLE);
							tv_downAll.setText(R.string.download_all);
							break OUT;
						}
					}
					// 是否正在下载
					for (int j = 0; j < childScorms.size(); j++) { // is
																	// downloading
						Scorm scorm = childScorms.get(j);
						String id = scorm.getCourse_sco_id();
						int downloadStatus = dbHelper.check_Download_Status(id);
						if (downloadStatus == 0 || downloadStatus == 1
								|| downloadStatus == 2 || downloadStatus == 3
								|| downloadStatus == 7) {
							tv_downAll.setVisibility(View.VISIBLE);
							tv_downAll.setText(R.string.btn_pause_download);
							break OUT;

						} else {
							// If the last child of the last group is neither pending nor
							// downloading, the toggle is hidden, which is already its state from
							// the start of this method.
							if (i == elist.size() - 1
									&& j == childScorms.size() - 1) {// 已下载
								tv_downAll.setVisibility(View.GONE);
							}
						}

					}

				} else {
					Scorm scorm = elist.get(i).getmScorm();
					String id = scorm.getCourse_sco_id();
					int downloadStatus = dbHelper.check_Download_Status(id);
					if (downloadStatus == -1 || downloadStatus == 4
							|| downloadStatus == 6) {
						tv_downAll.setVisibility(View.VISIBLE);
						tv_downAll.setText(R.string.download_all);
						// A childless group that is pending stops the scan. One that is
						// downloading shows pause, but the scan goes on, so a later group can
						// still switch the toggle to download_all.
						break;
					} else if (downloadStatus == 0 || downloadStatus == 1
							|| downloadStatus == 2 || downloadStatus == 3
							|| downloadStatus == 7) {
						tv_downAll.setVisibility(View.VISIBLE);
						tv_downAll.setText(R.string.btn_pause_download);

					}
				}
			}
		}

		// Courseware type 5 always hides the toggle, overriding whatever the scan chose.
		if (parentActivity.courseware_type == 5) {
			tv_downAll.setVisibility(View.GONE);
		}

	}

	// 全部下载
	public void onDownLoadAll() {
		// Without network only a toast is shown and nothing is queued. Otherwise the toggle
		// switches to pause before queuing. Only items in status -1, 4 or 6 reach downloadCourse,
		// so items in any other status are left as they are.
		if (netWorkUtil.isNetworkAvailable()) {
			tv_downAll.setVisibility(View.VISIBLE);
			tv_downAll.setText(R.string.btn_pause_download);
			elist.removeAll(elist);
			List<Scorm> listsco = dbHelper.getScrom(parentActivity.ID,
					parentActivity.mUser_CourseID);
			Directory directory;
			for (int i = 0; i < listsco.size(); i++) {
				Scorm mScorm = listsco.get(i);
				directory = new Directory();
				if (mScorm.getType() == 1) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(
							mScorm.getCourse_sco_id(),
							parentActivity.mUser_CourseID);
					directory.setmScorms(childScrom);
					elist.add(directory);
				}

			}
			if (elist.size() > 0) {
				for (int i = 0; i < elist.size(); i++) {
					List<Scorm> childScorms = elist.get(i).getmScorms();
					if (childScorms != null && childScorms.size() > 0) { // not
																			// null
						for (int j = 0; j < childScorms.size(); j++) {
							Scorm scorm = childScorms.get(j);
							String id = scorm.getCourse_sco_id();
							int downloadStatus = dbHelper
									.check_Download_Status(id);
							if (downloadStatus == -1 || downloadStatus == 4
									|| downloadStatus == 6) {
								downloadManager.downloadCourse(id);
							}
						}

					} else {
						Scorm scorm = elist.get(i).getmScorm();
						String id = scorm.getCourse_sco_id();
						int downloadStatus = dbHelper.check_Download_Status(id);
						if (downloadStatus == -1 || downloadStatus == 4
								|| downloadStatus == 6) {
							downloadManager.downloadCourse(id);
						}
					}

				}
			}

			// Guarded because initListData creates the adapter only when course_no is set.
			if (elvAdapter != null) {
				elvAdapter.notifyDataSetChanged();
			}

		} else {// 网络不可用
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}

	// 暂停所有课程下载
	protected void onPauseAll() {
		// The toggle goes back to download_all before any item is touched. For each item, its live
		// HttpHandler, if there is one, is cancelled before its status is rewritten.
		tv_downAll.setVisibility(View.VISIBLE);
		tv_downAll.setText(R.string.download_all);
		getElist();
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				List<Scorm> childScorms = elist.get(i).getmScorms();
				if (childScorms != null && childScorms.size() > 0) { // not null
					for (int j = 0; j < childScorms.size(); j++) {
						Scorm scorm = childScorms.get(j);
						String id = scorm.getCourse_sco_id();
						int downloadStatus = dbHelper.check_Download_Status(id);
						HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
								.get(id);
						if (httpHandler != null) {
							httpHandler.cancel(); // 取消当前HttpHandler下载请求
						}
						// Every item gets a new status, also one waiting in the queue without a
						// live HttpHandler. Status 1 or 2 becomes 6 (failed) and status 3 or 7
						// becomes 4 (paused); every other status is left in the database as it was.
						switch (downloadStatus) {
						case 1:
						case 2:
							// 修改为失败状态
							dbHelper.updateDownloadCourseStatus(id, 6);
							break;
						case 3:
						case 7:
							// 修改为暂停状态
							dbHelper.updateDownloadCourseStatus(id, 4);
							break;

						default:
							break;
						}
						// onNewDownLoad runs once per child item, after that item's status change,
						// not once for the whole pass.
						downloadManager.onNewDownLoad();
					}
				} else {
					Scorm scorm = elist.get(i).getmScorm();
					String id = scorm.getCourse_sco_id();
					int downloadStatus = dbHelper.check_Download_Status(id);
					HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
							.get(id);
					if (httpHandler != null) {
						httpHandler.cancel(); // 取消当前HttpHandler下载请求
					}
					switch (downloadStatus) {
					case 1:
					case 2:
						// 修改为失败状态
						dbHelper.updateDownloadCourseStatus(id, 6);
						break;
					case 3:
					case 7:
						// 修改为暂停状态
						dbHelper.updateDownloadCourseStatus(id, 4);
						break;

					default:
						break;
					}
					downloadManager.onNewDownLoad();
				}
			}
		}

		if (elvAdapter != null) {
			elvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears elist in place and refills it with the type-1 items and their children from the
	 * database, the same rebuild that onCreateView does.
	 */
	public void getElist() {
		elist.removeAll(elist);
		List<Scorm> listsco = dbHelper.getScrom(parentActivity.ID,
				parentActivity.mUser_CourseID);
		Directory directory;
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(
						mScorm.getCourse_sco_id(), parentActivity.mUser_CourseID);
				directory.setmScorms(childScrom);
				elist.add(directory);
			}

		}

	}

	/**
	 * Rebuilds elist and passes it to the adapter with the user course id. This method does not
	 * call notifyDataSetChanged itself.
	 */
	public void setAdapterNotify() {
		getElist();
		if (elvAdapter != null) {
			elvAdapter.setList(elist, parentActivity.mUser_CourseID);
		}
	}

	/**
	 * Does nothing while there is no adapter. A groupPosition of -1 does a full refresh including
	 * the size panel; then type true hides the panel, and type false shows it with a 0MB label
	 * unless courseware_type is 5. A groupPosition of -2 refreshes the list and the height. A
	 * value of 0 or above refreshes the list and passes both positions to onsetPosition. Values
	 * below -2 are ignored.
	 */
	public void updateDate(boolean type, int groupPosition, int childPosition) {
		if (elvAdapter != null) {
			if (groupPosition == -1) {
				setAdapterNotify();
				elvAdapter.notifyDataSetChanged();
				// showDownloadSize runs first, so the visibility and label set below override what
				// it chose.
				showDownloadSize();
				if (!type && parentActivity.courseware_type != 5) {
					rl_downLoadCourse.setVisibility(View.VISIBLE);
					tv_downloaded.setText("已下载" + "0MB,可用" + avail);
				} else if (type) {
					rl_downLoadCourse.setVisibility(View.GONE);

				} else {
					rl_downLoadCourse.setVisibility(View.GONE);
				}
				calculateH();
			} else if (groupPosition == -2) {
				setAdapterNotify();
				elvAdapter.notifyDataSetChanged();
				calculateH();
			} else if (groupPosition > -1) {
				setAdapterNotify();
				elvAdapter.onsetPosition(groupPosition, childPosition);
			}
		}
	}

	/**
	 * Made with the default constructor, so it handles messages on the looper of the thread that
	 * creates the fragment. Only what == 100 acts, rebuilding the list and the size panel; other
	 * messages are ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				setAdapterNotify();
				showDownloadSize();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Turns a pull-down on the list into showing the title. For example, with ACTION_DOWN at y=100
	 * and a move to y=115 while getScrollY is 0, the gap of 15 exceeds 10, so showTitle is called
	 * for courseware_type 1. It is called again on each later move past the threshold. Returning
	 * false lets the list keep handling the touch.
	 */
	private class TouchListenerImpl implements OnTouchListener {

		// Y position of the last ACTION_DOWN, kept across touch events
		int downY = 0;

		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				int childTop = view.getScrollY();
				if (childTop == 0
						&& y - downY > 10) {
					if (parentActivity.courseware_type == 1) {
						parentActivity.showTitle();
					}
				}
				break;
			}
			return false;
		}
	}

}
