/*
 * Shows downloading and completed courses in two tabs of an expandable list, with each course's
 * Scorm items as children, and lets the user start, pause or delete downloads. getList rebuilds
 * the shared list field from dbHelper for the checked tab's status code. Every reload path
 * (onStart, tab change, handler message 100, deletion) then hands that new list to the adapter.
 * Edit mode, toggled from tv_edit, locks the tabs and turns child taps into selection toggles, and
 * the Scorm flags drive select-all and delete. Outside edit mode, a tap on a completed item picks
 * a user-course record and opens a viewer chosen by the course's courseware type.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.DownloadManagerAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.DownloadNameAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.DownloadManager;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_Sync;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * True while the list is in selection mode. CheckedListener then refuses tab changes, and
	 * child taps toggle checkboxes instead of opening items.
	 */
	private boolean isEdit = false;
	private TextView tv_edit;
	private RadioButton rbDownload, rbCompleted;
	private ExpandableListView elv_download;
	private ProgressBar pb_size;
	private TextView pb_tv;
	private Button btn_start_download, btn_pause_download, btn_selete_all,
			btn_detele;
	private LinearLayout ll_btn_bottom;
	private RelativeLayout rlDownBottomSize;
	private DownloadManagerAdapter adapter;
	/**
	 * True when every child is flagged, so the select-all button acts as cancel-all. The
	 * child-click count, the select-all button and delete all keep it in step with the flags.
	 */
	private boolean visall = false;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	/**
	 * Groups for the checked tab, one DownloadManager per course. getList replaces this reference
	 * on each reload, so the adapter only sees new data through refreshList or when it is built
	 * after getList.
	 */
	private List<DownloadManager> list = new ArrayList<>();
	private DownloadNameAdapter nameAdapter;
	/**
	 * Registered with app in onStart. A message with what 100 reloads whichever tab is checked,
	 * pushes the list to the adapter and redraws the storage bar; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (rbDownload.isChecked()) {
					getList(0);
				} else {
					getList(5);
				}
				adapter.refreshList(list);
				getFreeSpace();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);

		findViewById();
		// Must follow findViewById, because getFreeSpace writes to pb_tv and pb_size.
		getFreeSpace();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so the handler registration, the
		// list and a new adapter are all redone then. The adapter is built after getList so that
		// it receives the fresh list reference.
		app.setHandler(handler);
		if (rbDownload.isChecked()) {
			getList(0);

		} else {
			getList(5);
			// Only the completed tab refreshes the storage bar here; onCreate has already drawn it
			// once.
			getFreeSpace();
		}
		adapter = new DownloadManagerAdapter(this, list, mInflater);
		elv_download.setAdapter(adapter);
		int groupCount = adapter.getGroupCount();
		// The adapter is new on every onStart, so all groups are expanded again each time.
		for (int i = 0; i < groupCount; i++) {
			elv_download.expandGroup(i);
		}
		elv_download.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// Consuming the group click keeps every group expanded, because the user can never
				// collapse one.
				return true;
			}
		});
		elv_download.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView elv,
										View v, int groupPosition, int childPosition,
										long id) {
				// Outside edit mode only completed-tab children open anything; taps on the
				// downloading tab do nothing.
				if (!isEdit) {
					if (rbCompleted.isChecked()) {
						Course course = adapter.list.get(groupPosition).getmCourse();
						popChild(course,groupPosition,childPosition);
					}
				}
				if (isEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
					checkBox.toggle();
					adapter.list.get(groupPosition).getmScorms().get(childPosition).setFlag(checkBox.isChecked());
					// num counts flagged children and qxNum counts all children. With 3 of 4
					// flagged, 4 > 3 keeps the select-all label; once all 4 are flagged, the
					// button switches to cancel-all.
					int num = 0;
					int qxNum = 0;
					List<DownloadManager> DownloadManagers = adapter.list;
					for (int i = 0; i < DownloadManagers.size(); i++) {
						List<Scorm> lsScorm = DownloadManagers.get(i)
								.getmScorms();
						for (Scorm scorm : lsScorm) {
							qxNum++;
							if (scorm.getFlag()) {
								num++;
							}
						}
					}
					if (qxNum > num) {
						visall = false;
						btn_selete_all.setText(R.string.btn_selete_all);
					} else {
						visall = true;
						btn_selete_all
								.setText(R.string.btn_cancel_selete_all);
					}
					return true;
				}
				return true;
			}
		});

	}

	/**
	 * Binds views and listeners, and sets the layout for the downloading tab: bottom bar with
	 * start and pause visible, delete, select-all and the storage bar hidden. This no-argument
	 * method overloads Activity's findViewById(int), which the calls inside resolve to.
	 */
	private void findViewById() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.xiazai);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText(R.string.tv_edit);
		RadioGroup rgTab = (RadioGroup) findViewById(R.id.rgTabTitle);
		rbDownload = (RadioButton) findViewById(R.id.rbDownload);
		rbCompleted = (RadioButton) findViewById(R.id.rbCompleted);
		rgTab.setOnCheckedChangeListener(new CheckedListener());

		rlDownBottomSize = (RelativeLayout) findViewById(R.id.download_bottom);
		pb_size = (ProgressBar) findViewById(R.id.pb_size);
		pb_tv = (TextView) findViewById(R.id.pb_tv);

		ll_btn_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_start_download = (Button) findViewById(R.id.btn_start_download);
		btn_selete_all = (Button) findViewById(R.id.btn_selete_all);
		btn_pause_download = (Button) findViewById(R.id.btn_pause_download);
		btn_detele = (Button) findViewById(R.id.btn_detele);
		btn_start_download.setOnClickListener(this);
		btn_selete_all.setOnClickListener(this);
		btn_pause_download.setOnClickListener(this);
		btn_detele.setOnClickListener(this);

		elv_download = (ExpandableListView) findViewById(R.id.elv_list);

		ll_btn_bottom.setVisibility(View.VISIBLE);
		rlDownBottomSize.setVisibility(View.GONE);
		btn_detele.setVisibility(View.GONE);
		btn_selete_all.setVisibility(View.GONE);
		btn_pause_download.setVisibility(View.VISIBLE);
		btn_start_download.setVisibility(View.VISIBLE);

	}

	/**
	 * Before rebuilding, collects the course_sco_id of every flagged child in the current list.
	 * Selection is then matched by id, not by position. If A and C were flagged and the reload
	 * returns A, B and C, then A and C stay flagged; an item that left the tab simply drops out.
	 */
	public void getList(int t) {
		List<String> chosen = new ArrayList<String>();
		for (DownloadManager shown : list) {
			for (Scorm scorm : shown.getmScorms()) {
				if (scorm.getFlag()) {
					chosen.add(scorm.getCourse_sco_id());
				}
			}
		}
		// Empties the old list object before the field points at a new one. Anything still holding
		// the old reference sees no groups until it is handed the new list.
		list.removeAll(list);
		list = new ArrayList<DownloadManager>();
		// The status code decides which tab is loaded: 0 for the downloading tab and 5 for the
		// completed tab. A child keeps its selection flag if it was selected before the load, so a
		// reload on a progress report keeps the edit-mode selection.
		List<Course> lsCouser = dbHelper.getDownloadCourse(t);
		for (int i = 0; i < lsCouser.size(); i++) {
			DownloadManager downloadManager = new DownloadManager();
			List<Scorm> lsScrom = dbHelper.getDownloadCourseToScrom(t,
					lsCouser.get(i).getId());
			for (Scorm scorm : lsScrom) {
				// Every reloaded child gets an explicit flag, so a stale true value on a Scorm
				// from dbHelper cannot leak into the selection.
				scorm.setFlag(chosen.contains(scorm.getCourse_sco_id()));
			}
			downloadManager.setmCourse(lsCouser.get(i));
			downloadManager.setmScorms(lsScrom);
			list.add(downloadManager);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Both tabs toggle edit mode the same way. The completed tab hides its bottom bar
			// outside edit mode, so it also shows and hides ll_btn_bottom. Flags are cleared on
			// entry and on exit, so no selection carries over between edit sessions.
			if (rbDownload.isChecked()) {
				if (!isEdit) {
					isEdit = true;
					rbDownload.setEnabled(false);
					rbCompleted.setEnabled(false);
					tv_edit.setText(R.string.tv_finish);
					btn_detele.setVisibility(View.VISIBLE);
					btn_selete_all.setVisibility(View.VISIBLE);
					btn_pause_download.setVisibility(View.GONE);
					btn_start_download.setVisibility(View.GONE);
					setflagFalse();
					adapter.refreshisEdit(isEdit);
				} else {
					isEdit = false;
					rbDownload.setEnabled(true);
					rbCompleted.setEnabled(true);
					tv_edit.setText(R.string.tv_edit);
					btn_detele.setVisibility(View.GONE);
					btn_selete_all.setVisibility(View.GONE);
					btn_pause_download.setVisibility(View.VISIBLE);
					btn_start_download.setVisibility(View.VISIBLE);
					setflagFalse();
					adapter.refreshisEdit(isEdit);
				}
			} else {
				if (!isEdit) {
					isEdit = true;
					rbDownload.setEnabled(false);
					rbCompleted.setEnabled(false);
					tv_edit.setText(R.string.tv_finish);
					ll_btn_bottom.setVisibility(View.VISIBLE);
					btn_detele.setVisibility(View.VISIBLE);
					btn_selete_all.setVisibility(View.VISIBLE);
					btn_pause_download.setVisibility(View.GONE);
					btn_start_download.setVisibility(View.GONE);
					setflagFalse();
					adapter.refreshisEdit(isEdit);
				} else {
					isEdit = false;
					rbDownload.setEnabled(true);
					rbCompleted.setEnabled(true);
					tv_edit.setText(R.string.tv_edit);
					ll_btn_bottom.setVisibility(View.GONE);
					setflagFalse();
					adapter.refreshisEdit(isEdit);
				}
			}
			break;
		case R.id.btn_start_download:
			// Starting needs an available network and at least one group in list; otherwise the
			// network toast is shown. The adapter is notified either way.
			if (netWorkUtil.isNetworkAvailable() && list.size() > 0) {
				downloadManager.onStartDownLoad();
			} else {
					UIs.showToast(DownloadManagerActivity.this,
							R.string.network_not_available, Toast.LENGTH_SHORT);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_selete_all:
			// Select-all flags every child of list and cancel-all clears them. The adapter is
			// refreshed after each, and visall flips to match.
			if (!visall) {
				btn_selete_all.setText(R.string.btn_cancel_selete_all);
				setflagTrue();
				adapter.refreshList(list);
				visall = true;
			} else {
				btn_selete_all.setText(R.string.btn_selete_all);
				setflagFalse();
				visall = false;
				adapter.refreshList(list);
			}
			break;
		case R.id.btn_pause_download:
			// Pause only acts while dbHelper reports a download in progress. For each course it
			// returns, any live HTTP handler found in DownloadCourseManager.downloadHandlers by
			// course_sco_id is cancelled. The database is then marked paused, and entries with no
			// handler are only marked.
			boolean isDownLoading = dbHelper.isDownLoading();
			if (isDownLoading) {
				List<Download_Course> listDownCourse = dbHelper
						.getINTODownloadCourse();
				for (int i = 0; i < listDownCourse.size(); i++) {
					String course_sco_id = listDownCourse.get(i).getCourse_sco_id();
					HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
							.get(course_sco_id);
					if (handler != null) {
						handler.cancel();
					}
				}
				dbHelper.PauseDownload();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_detele:
			// Collects the flagged items here only to check that at least one is selected.
			// delete() collects them again after the dialog is confirmed.
			ArrayList<Scorm> deleteList = new ArrayList<Scorm>();
			for (int i = 0; i < adapter.list.size(); i++) {
				List<Scorm> lsScrom = adapter.list.get(i).getmScorms();
				for (Scorm scorm : lsScrom) {
					if (scorm.getFlag()) {
						deleteList.add(scorm);
					}
				}
			}
			if (deleteList.size() > 0) {
				deletedownload();
			} else {
				UIs.showToast(ctx, "请选择删除课程！", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

	// 清空全部变为false
	public void setflagFalse() {
		// Works on list, which is the adapter's data only after refreshList has been given it.
		// Callers refresh the adapter afterwards.
		for (int i = 0; i < list.size(); i++) {
			List<Scorm> lsScorm = list.get(i).getmScorms();
			for (Scorm scorm : lsScorm) {
				scorm.setFlag(false);
			}
		}
	}

	// 添加全部变为true
	public void setflagTrue() {
		for (int i = 0; i < list.size(); i++) {
			List<Scorm> lsScorm = list.get(i).getmScorms();
			for (Scorm scorm : lsScorm) {
				scorm.setFlag(true);
			}
		}
	}

	@SuppressLint("UseValueOf")
    public void getFreeSpace() {
		File sdRoot = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdRoot.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();
		long totalSize = blockCount * blockSize;
		long availSize = availCount * blockSize;
		String total = Formatter.formatFileSize(context, totalSize);
		String avail = Formatter.formatFileSize(context, availSize);
		String text = "总空间:" + total + "/" + "剩余:" + avail;
		pb_tv.setText(text);
		long progress = 0;
		if (totalSize != 0) {
			progress = (totalSize - availSize) * 100 / totalSize;
		}
		pb_size.setMax(100);
		pb_size.setProgress(new Long(progress).intValue());
	}

	/**
	 * Switches tabs only outside edit mode, reloading with status 0 or 5 and refreshing the
	 * adapter. In edit mode the newly checked button is unchecked again and no reload happens.
	 * Groups are re-expanded in both cases.
	 */
	private class CheckedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbDownload.getId()) {
				if (!isEdit) {
					ll_btn_bottom.setVisibility(View.VISIBLE);
					rlDownBottomSize.setVisibility(View.GONE);
					btn_detele.setVisibility(View.GONE);
					btn_selete_all.setVisibility(View.GONE);
					btn_pause_download.setVisibility(View.VISIBLE);
					btn_start_download.setVisibility(View.VISIBLE);
					rbDownload.setChecked(true);
					getList(0);
					adapter.refreshList(list);
				} else {
					rbDownload.setChecked(false);
				}
				int groupCount = adapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					elv_download.expandGroup(i);
				}
			} else if (checkedId == rbCompleted.getId()) {
				// The storage bar is refreshed whenever the completed tab is checked, even in edit
				// mode.
				getFreeSpace();
				if (!isEdit) {
					ll_btn_bottom.setVisibility(View.GONE);
					rlDownBottomSize.setVisibility(View.VISIBLE);
					rbCompleted.setChecked(true);
					getList(5);
					adapter.refreshList(list);
				} else {
					rbCompleted.setChecked(false);
				}
				int groupCount = adapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					elv_download.expandGroup(i);
				}
			}
		}
	}

    /**
     * Cancels the item's live HTTP handler, if any, before the record is removed, so the item's
     * download is told to stop before its database entry goes. downloadManager.onNewDownLoad is
     * called between the cancel and the deletion.
     */
    private void deleteItem(Scorm scorm) {

		HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
				.get(scorm.getCourse_sco_id());
		if (handler != null) {
			handler.cancel();
		}
		downloadManager.onNewDownLoad();
		dbHelper.deleteScorm(scorm);

	}

	/**
	 * Passes the item and course as Serializable extras with type 8, the same type value that
	 * itemViewPDf sends.
	 */
	private void itemViewWeb(Scorm scorm, Course course,int user_course_id) {
		Intent intent = new Intent(ctx, WebVideoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("scrom", scorm);
		mBundle.putSerializable("course", course);
		intent.putExtras(mBundle);
		intent.putExtra("type", 8);
		intent.putExtra("user_course_id",user_course_id);
		startActivity(intent);
	}

	public void itemViewPDf(Scorm scorm, String no,int user_course_id) {
		// The first path segment of sco_url names the item's folder. For example, "abc/index.html"
		// gives "abc", and the PDF is expected at getCoursePathDir(no, "abc") + "/1.pdf".
		String[] name = scorm.getSco_url().split("/");
		String lslshPath = MyApplication.getCoursePathDir(no, name[0]);
		Intent intent = new Intent(ctx, PDFActivity.class);
		intent.putExtra("type", 8);
		intent.putExtra("scoName", scorm.getSco_name());
		intent.putExtra("PDFStr", lslshPath + "/1.pdf");
		intent.putExtra("user_course_id",user_course_id);
		startActivity(intent);
	}

	public void itemViewsingle(Scorm mScorm, Course course, int user_course_id) {
		Intent intent = new Intent(ctx, SingleVideoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("scrom", mScorm);
		mBundle.putSerializable("course", course);
		intent.putExtra("user_course_id",user_course_id);
		intent.putExtras(mBundle);
		startActivity(intent);
	}


	/**
	 * Opens StudyCourseActivity only if data.xml exists in the item's folder, found the same way
	 * as in itemViewPDf. Otherwise it deletes the item through deleteItem instead, and the list is
	 * not reloaded here.
	 */
	public void ItemViewSplit(Scorm mScrom, Course course,int user_course_id) {
		String pathDir = MyApplication.getCoursePathDir(course.getCourse_no(), mScrom.getSco_url().split("/")[0]);
		String filePath = pathDir + "/data.xml";
		boolean fileIsExists = fileIsExists(filePath);
		Intent intent = new Intent(ctx, StudyCourseActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("course", course);
		mBundle.putSerializable("scrom", mScrom);
		intent.putExtra("user_course_id",user_course_id);
		intent.putExtras(mBundle);
		if (fileIsExists) {
			startActivity(intent);
		} else {
			deleteItem(mScrom);// 小节删除
		}
	}

	/**
	 * Returns true only when File.exists succeeds; any exception counts as absent.
	 */
	public boolean fileIsExists(String strFile) {
		boolean flag = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Syncing is skipped without a network or when dbHelper has no pending Scorm_Sync records.
		if (netWorkUtil.isNetworkAvailable()) {
			List<Scorm_Sync> syncList = dbHelper.getScormSync();
			if (syncList.size() > 0) {
				new syncLearningRecordTask().execute();
			}
		}
	}
	/**
	 * doInBackground runs netWorkUtil.syncStudyRecord off the UI thread with dbHelper, uuid and
	 * user_id. Its result, studyRecord, is never assigned, so onPostExecute always receives null.
	 */
	private class syncLearningRecordTask extends
			AsyncTask<String, Integer, String> {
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Only the positive button goes on to
     * delete; the negative button just closes.
     */
    public void deletedownload(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("确定删除已选下载！")
				.setCancelable(false)
				.setPositiveButton(ctx.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								delete();
							}
						})
				.setNegativeButton(ctx.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}


	/**
	 * Deletes every flagged item, reloads the checked tab, refreshes the adapter and storage bar,
	 * and leaves edit mode with the same reset as tv_edit's exit branch. Flags are cleared at the
	 * end, so reselected survivors from getList do not stay selected.
	 */
	public void delete(){
        // Flags are read from adapter.list before getList replaces list.
        ArrayList<Scorm> deleteList = new ArrayList<Scorm>();
        for (int i = 0; i < adapter.list.size(); i++) {
            List<Scorm> lsScrom = adapter.list.get(i).getmScorms();
            for (Scorm scorm : lsScrom) {
                if (scorm.getFlag()) {
                    deleteList.add(scorm);
                }
            }
        }
        btn_selete_all.setText(R.string.btn_selete_all);
        visall = false;
        for (int i = 0; i < deleteList.size(); i++) {
            deleteItem(deleteList.get(i));
        }
        if (rbDownload.isChecked()) {
            getList(0);
        } else {
            getList(5);
        }
        adapter.refreshList(list);
        deleteList.clear();
        getFreeSpace();
        if (rbDownload.isChecked()) {
            isEdit = false;
            rbDownload.setEnabled(true);
            rbCompleted.setEnabled(true);
            tv_edit.setText(R.string.tv_edit);
            btn_detele.setVisibility(View.GONE);
            btn_selete_all.setVisibility(View.GONE);
            btn_pause_download.setVisibility(View.VISIBLE);
            btn_start_download.setVisibility(View.VISIBLE);
            setflagFalse();
            adapter.refreshisEdit(isEdit);

        } else {
            isEdit = false;
            rbDownload.setEnabled(true);
            rbCompleted.setEnabled(true);
            tv_edit.setText(R.string.tv_edit);
            ll_btn_bottom.setVisibility(View.GONE);
            setflagFalse();
            adapter.refreshisEdit(isEdit);
        }
    }
    /**
     * Holds the user-course records last looked up by pop. The popup's item listener indexes into
     * this field, so it must not be replaced while the popup is open.
     */
    private List<User_Course> mUserlist = new ArrayList<User_Course>();
	public void pop(Course course) {
		// Opens course details for the chosen user-course record. With more than one record, a
		// popup at two thirds of screen width and height lets the user pick; with exactly one,
		// details open directly; with none or null, nothing happens.
		mUserlist = dbHelper.getuserCourseTypeList(course.getId());
		if (mUserlist != null && mUserlist.size() > 1) {
			View popupWindowView = getLayoutInflater().inflate(R.layout.popup_download, null);
			popupWindow = new PopupWindow(popupWindowView,
					MyApplication.getWidth() * 2 / 3,
					MyApplication.getHeight() * 2 / 3, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.rl_main),
					Gravity.CENTER, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			ListView mListView = (ListView) popupWindowView
					.findViewById(R.id.mListview);
			nameAdapter = new DownloadNameAdapter(ctx, mUserlist);
			mListView.setAdapter(nameAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					popupWindow.dismiss();

					User_Course userCourse = mUserlist.get(arg2);
					Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
					intent.putExtra("course_id", userCourse.getCourse_id());
					intent.putExtra("user_course_id", userCourse.getUser_course_id());
					intent.putExtra("assign_id", userCourse.getAssign_id());
					intent.putExtra("courseType", userCourse.getType());
					ctx.startActivity(intent);
				}
			});
		} else if (mUserlist != null && mUserlist.size() == 1) {
			Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
			intent.putExtra("course_id", mUserlist.get(0).getCourse_id());
			intent.putExtra("user_course_id", mUserlist.get(0).getUser_course_id());
			intent.putExtra("assign_id", mUserlist.get(0).getAssign_id());
			intent.putExtra("courseType", mUserlist.get(0).getType());
			ctx.startActivity(intent);
		}
	}
	/**
	 * Same role as mUserlist, but for popChild's popup.
	 */
	private List<User_Course> mUserlistchild = new ArrayList<User_Course>();
	/**
	 * Resolves a user-course record the same way as pop, then opens the tapped item by the
	 * course's courseware type: 1 to itemViewsingle, 5 to itemViewWeb, 2 to itemViewPDf, 3 to
	 * ItemViewSplit. Any other type does nothing.
	 */
	public void popChild(final Course course, final int groupPosition, final int childPosition) {
		mUserlistchild = dbHelper.getuserCourseTypeList(course.getId());
		if (mUserlistchild != null && mUserlistchild.size() > 1) {
			View popupWindowView = getLayoutInflater().inflate(R.layout.popup_download, null);
			popupWindow2 = new PopupWindow(popupWindowView,
					MyApplication.getWidth() * 2 / 3,
					MyApplication.getHeight() * 2 / 3, true);
			popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			popupWindow2.showAtLocation((View) findViewById(R.id.rl_main),
					Gravity.CENTER, 0, 0);
			popupWindow2.setFocusable(true);
			popupWindow2.update();
			ListView mListView = (ListView) popupWindowView
					.findViewById(R.id.mListview);
			nameAdapter = new DownloadNameAdapter(ctx, mUserlistchild);
			mListView.setAdapter(nameAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					popupWindow2.dismiss();
					User_Course userCourse = mUserlistchild.get(arg2);
					int courseTypeOut = course.getCourseware_type();
					// The Scorm is fetched from adapter.list by the saved positions at click time,
					// so it reflects the adapter's data when the popup item is chosen.
					Scorm scorm = adapter.list.get(groupPosition).getmScorms().get(childPosition);
					switch (courseTypeOut) {
						case 1:
							itemViewsingle(scorm, course,userCourse.getUser_course_id());
							break;
						case 5:
							itemViewWeb(scorm, course, userCourse.getUser_course_id());
							break;
						case 2:
							itemViewPDf(scorm, course.getCourse_no(),userCourse.getUser_course_id());
							break;
						case 3:
							ItemViewSplit(scorm, course,userCourse.getUser_course_id());
							break;
					}
				}
			});
		} else if (mUserlistchild != null && mUserlistchild.size() == 1) {
			int courseTypeOut = course.getCourseware_type();
			Scorm scorm = adapter.list.get(groupPosition).getmScorms().get(childPosition);
			switch (courseTypeOut) {
				case 1:
					itemViewsingle(scorm, course, mUserlistchild.get(0).getUser_course_id());
					break;
				case 5:
					itemViewWeb(scorm, course, mUserlistchild.get(0).getUser_course_id());
					break;
				case 2:
					itemViewPDf(scorm, course.getCourse_no(), mUserlistchild.get(0).getUser_course_id());
					break;
				case 3:
					ItemViewSplit(scorm, course, mUserlistchild.get(0).getUser_course_id());
					break;
			}
		}
	}
}
