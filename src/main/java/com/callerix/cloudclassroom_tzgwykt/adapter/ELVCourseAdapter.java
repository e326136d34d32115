/*
 * Renders a course directory as a two-level expandable list and turns taps on its rows into
 * playback, document viewing or download actions. Group rows come from each Directory's own Scorm
 * and child rows from its Scorm list. Each bind looks the course up through MyDbHelper to pick a
 * courseware type and a download state, then registers the row's views with DownloadButtonStatus
 * so download progress can be drawn into them. The shared fields scoCourse, courseware_type and
 * intent are set while binding rows or starting actions, and the click handlers and async
 * callbacks read them later. The selection pair groupIndex/childIndex marks the playing item, and
 * each change is followed by notifyDataSetChanged.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.DownloadStatus;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Directory;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadButtonStatus;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseService;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.tools.ZipUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.chineseNumberInt;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.PDFActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.WebVideoActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ELVCourseAdapter extends BaseExpandableListAdapter {
	private Activity ctx;
	private LayoutInflater inflater;
	/**
	 * Points at the same static map as DownloadCourseManager.tvMaps, so entries added by the
	 * download code are visible through this adapter.
	 */
	public Map<String, TextView> tvMaps;
	public Map<String, ImageView> datapbMaps;
	private DownloadCourseManager downloadManager;
	private Animation operatingAnim;
	/**
	 * Group position of the highlighted (currently playing) row; used together with childIndex.
	 */
	private int groupIndex = 0;
	/**
	 * Child position of the highlighted row; -1 means the group row itself is the selected item,
	 * not one of its children.
	 */
	private int childIndex = -1;
	/**
	 * Course record of the group most recently bound in getGroupView; child rows and click
	 * handlers read this shared value to build folder paths and intents.
	 */
	private Course scoCourse;// 课程库
	private MyDbHelper dbHelper;
	private int user_course_id;
	private DownloadButtonStatus buttonStatus;
	private List<Directory> list;
	private NetWorkUtil netWorkUtil;
	/**
	 * Held as a field so UnZipTask can start the StudyCourseActivity intent built in ItemViewSplit
	 * once the data archive has been unpacked.
	 */
	private Intent intent;
	private CourseDetailOneActivity activity;
	private String courseNo;
	private DirectoryFragment fragment;
	/**
	 * Rewritten on every group and child bind; click handlers switch on the value held at tap
	 * time, not on a value captured for their own row.
	 */
	private int courseware_type;
	private int mAssign_id;

	public ELVCourseAdapter(CourseDetailOneActivity activity, Activity ctx,
			DirectoryFragment directoryFragment, LayoutInflater mInflater,
			List<Directory> elist, String course_no, int user_course_id,int mAssign_id) {
		this.ctx = ctx;
		this.activity = activity;
		this.inflater = mInflater;
		this.list = elist;
		this.fragment = directoryFragment;
		this.courseNo = course_no;
		this.user_course_id = user_course_id;
		this.mAssign_id = mAssign_id;
		this.buttonStatus = new DownloadButtonStatus(ctx);
		// Loads the tip animation with a linear interpolator so it runs at constant speed.
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		// Download manager shared through DownloadCourseService, so downloads started here run in
		// the same queue the service manages.
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		// When the first group has children, its first child starts highlighted (0, 0); otherwise
		// childIndex stays -1 so the first group row is the selection.
		if (list.size() > 0 && list.get(0).getmScorms().size() > 0) {
			childIndex = 0;
		}
	}

	/**
	 * IDs are plain positions (getGroupId and getChildId return them unchanged), so they stay
	 * stable only while the list is not reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getmScorms().get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children rather than failing.
		List<Scorm> getmScorms = list.get(groupPosition).getmScorms();
		return getmScorms != null ? getmScorms.size() : 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_child, null);
		final TextView tv = (TextView) view.findViewById(R.id.tv_name);
		final TextView tv_id = (TextView) view.findViewById(R.id.id);
		FrameLayout rl_pb = (FrameLayout) view.findViewById(R.id.rl_pb);
		final RoundProgressBar rPb = (RoundProgressBar) view
				.findViewById(R.id.rpb);
		final ImageView pb = (ImageView) view.findViewById(R.id.pb);
		final ImageView iv_down = (ImageView) view.findViewById(R.id.iv_down);
		final TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		final TextView tv_status = (TextView) view
				.findViewById(R.id.tv_status);
        
		final View status_layout= view.findViewById(R.id.rl_right);
		
		tv_status.setVisibility(View.GONE);
		final Scorm mChildScrom = (Scorm) getChild(groupPosition, childPosition);
		if (mChildScrom != null) {
			String child_name = mChildScrom.getSco_name();
			tv.setText(child_name);
			// Shows the first path segment of the sco URL minus its first three characters; for
			// example "abc12/index.html" gives "abc12" and then "12".
			tv_id.setText(mChildScrom.getSco_url().split("/")[0].substring(3));
		}
		// The on-disk folder size is shown only for a completed download; every other state clears
		// the size label.
		int downloadStatus = dbHelper.DownloadStatus(mChildScrom
				.getCourse_sco_id());
		if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
			long folderSize = FileUtil
					.getFolderSize(new File(MyApplication.getCoursePathDir(
							scoCourse.getCourse_no(),
							mChildScrom.getSco_url().split("/")[0])));
			tv_size.setText(FileUtil.getFormatSize(folderSize));
		}else {
			tv_size.setText("");
		}
		
		 // Highlights the row only when it matches the stored selection and the last seen
		 // courseware type is 1, the single-file type handled by itemViewsingle.
		 if (groupIndex ==groupPosition && childIndex == childPosition && courseware_type ==1) {
			 tv.setTextColor(ctx.getResources().getColor(R.color.single_check));
			 tv_id.setTextColor(ctx.getResources().getColor(R.color.single_check));
		}else {
			tv_id.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
			tv.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
		}
		Course ScoCourse= dbHelper.findCourseById(mChildScrom.getCourse_id());
		// As in getGroupView, a course with no record is taken as type 2.
		courseware_type = ScoCourse != null ? ScoCourse.getCourseware_type() : 2;
		// Download controls are shown only when the activity reports that the user has this
		// course; otherwise they are hidden entirely.
		if (activity.userCourseHave) {
			status_layout.setVisibility(View.VISIBLE);
			rl_pb.setVisibility(View.VISIBLE);
			tv_size.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			rl_pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// courseNo is set before DownloadListener because deletedownload builds the
					// folder path to delete from it.
					courseNo = scoCourse.getCourse_no();
					DownloadListener(mChildScrom, iv_down, pb, rPb, tv_status);
				}
			});
		} else {
			status_layout.setVisibility(View.GONE);
			rl_pb.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
		}

		// Sets the icon and progress from the stored download state, then records the views under
		// this sco id so later progress updates reach this row.
		buttonStatus.setButtonStatus(mChildScrom.getCourse_sco_id(), iv_down,
				rPb, pb, tv_status);// 设置按钮图片
		buttonStatus.putViewToMap(mChildScrom.getCourse_sco_id(), rPb, iv_down,tv_size, pb, tv_status);// 保存view到map
		View ll_view = view.findViewById(R.id.ll_View);
		// Tapping the row text dispatches on courseware type: 1 plays in place, 2 downloads or
		// opens a PDF, 3 opens the split-view course, 5 opens the web player, anything else does
		// nothing.
		ll_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.userCourseHave) {
					boolean downloadHave = dbHelper
							.isDownloadHave(mChildScrom.getCourse_sco_id());
					int downloadStatus = dbHelper.DownloadStatus(mChildScrom
							.getCourse_sco_id());
					switch (courseware_type) {		
					case 1:// 单文件
						itemViewsingle(downloadHave, groupPosition,
								childPosition, mChildScrom);
						break;
					case 2:// PDF
						if (downloadStatus != DownloadStatus.DOWNLOAD_COMPLETE) {
							DownPDf(mChildScrom.getCourse_sco_id());
						} else {
							itemViewPDf(mChildScrom,scoCourse.getCourse_no());
						}
						break;
					case 3:// 视景课程
						ItemViewSplit(downloadHave,downloadStatus, mChildScrom);
						break;
					case 5:
						itemViewWeb(mChildScrom);
						break;
					default:							
						break;
					}
				} else {
					UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
				}
			}
		});

		return view;

	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Binds a chapter row: loads its course to set scoCourse and courseware_type, numbers it, and
	 * shows download controls only for chapters without children.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_pather, null);
		final TextView textView = (TextView) view.findViewById(R.id.tv_name);
		final TextView id = (TextView) view.findViewById(R.id.id);
		FrameLayout rl_pb = (FrameLayout) view.findViewById(R.id.rl_pb);
		final RoundProgressBar rPb = (RoundProgressBar) view
				.findViewById(R.id.rpb);
		final ImageView pb = (ImageView) view.findViewById(R.id.pb);
		final ImageView iv_down = (ImageView) view.findViewById(R.id.iv_down);
		final TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		final TextView tv_status = (TextView) view
				.findViewById(R.id.tv_status);
		tv_status.setVisibility(View.GONE);
		
		final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		final View status_layout= view.findViewById(R.id.rl_right);
		
		FrameLayout fl = (FrameLayout) view.findViewById(R.id.Fl);
		

		// A group row is highlighted only when it is itself the selection (childIndex -1), not
		// when one of its children is.
		if (groupIndex ==groupPosition && childIndex == -1 && courseware_type ==1) {
			textView.setTextColor(ctx.getResources().getColor(R.color.single_check));
			id.setTextColor(ctx.getResources().getColor(R.color.single_check));
		}else {
			textView.setTextColor(ctx.getResources().getColor(R.color.black));
			id.setTextColor(ctx.getResources().getColor(R.color.black));
		}
	    
		final Scorm getmScorm = list.get(groupPosition).getmScorm();
		// Sets the shared scoCourse; with no record found, courseware_type falls back to 2, and
		// the code below that uses scoCourse expects a record.
		scoCourse = dbHelper.findCourseById(getmScorm.getCourse_id());
		courseware_type = 2;
		if (scoCourse != null) {
			courseware_type = scoCourse.getCourseware_type();
		}
		
		int downloadStatus = dbHelper.DownloadStatus(getmScorm
				.getCourse_sco_id());

		List<Scorm> childScorms = list.get(groupPosition).getmScorms();
		String text = getmScorm.getSco_name();
		textView.setText(text);
		// Shows the position counted from 1 as a digit and also as formatted by chineseNumberInt,
		// for example position 0 gives "1".
		id.setText((groupPosition + 1) + "");
		tv_num.setText(chineseNumberInt.foematInteger(groupPosition + 1));
		// Chapters that have children get a gray background and the numeral label; leaf chapters
		// show the frame instead.
		if (childScorms != null && childScorms.size() > 0) {
			view.setBackgroundColor(ctx.getResources().getColor(R.color.gray1));
			fl.setVisibility(View.GONE);
			tv_num.setVisibility(View.VISIBLE);
		} else {
			fl.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.GONE);
		}
        
		
		// isshowDownView is true only for a leaf chapter (empty, non-null child list) when the
		// user has the course.
		if (isshowDownView(childScorms, activity.userCourseHave)) {
			// Type 2 (PDF) rows keep their download controls hidden even when downloads are
			// allowed, since tapping such a row starts the download itself.
			if (courseware_type!=2) {
				status_layout.setVisibility(View.VISIBLE);
				rl_pb.setVisibility(View.VISIBLE);
				tv_size.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.VISIBLE);
			}else {
				status_layout.setVisibility(View.GONE);
				rl_pb.setVisibility(View.GONE);
				tv_size.setVisibility(View.GONE);
				tv_status.setVisibility(View.GONE);				
			}			
			if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
				long folderSize = FileUtil.getFolderSize(new File(MyApplication
						.getCoursePathDir(scoCourse.getCourse_no(),
								getmScorm.getSco_url().split("/")[0])));
				tv_size.setText(FileUtil.getFormatSize(folderSize));
			}else {
				tv_size.setText("");
			}
			
			buttonStatus.setButtonStatus(getmScorm.getCourse_sco_id(), iv_down,
					rPb, pb, tv_status);
			buttonStatus.putViewToMap(getmScorm.getCourse_sco_id(), rPb,
					iv_down,tv_size, pb, tv_status);
			// Looks the group's Scorm up again at click time by position instead of using the one
			// captured at bind time.
			rl_pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					courseNo = scoCourse.getCourse_no();
					Scorm mScorms = list.get(groupPosition).getmScorm();
					DownloadListener(mScorms, iv_down, pb, rPb, tv_status);
				}
			});
		} else {
			rl_pb.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
		}

		View ll_view = view.findViewById(R.id.ll_View);
		ll_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a leaf chapter reacts to a tap; a chapter with children, or a null child
				// list, ignores it so the list can expand or collapse.
				List<Scorm> childScorms = list.get(groupPosition).getmScorms();
				if (childScorms != null && childScorms.size() == 0) {
					Scorm groupScorms =list.get(groupPosition).getmScorm();
					if (activity.userCourseHave) {
						boolean downloadHave = dbHelper.isDownloadHave(groupScorms.getCourse_sco_id());
						int downloadStatus = dbHelper.DownloadStatus(groupScorms.getCourse_sco_id());
						switch (courseware_type) {
						case 1:// 单文件
							itemViewsingle(downloadHave, groupPosition, -1, groupScorms);
							break;
						case 2:// PDF
							if (downloadStatus != DownloadStatus.DOWNLOAD_COMPLETE) {
								DownPDf(groupScorms
										.getCourse_sco_id());
							} else {
								itemViewPDf(groupScorms,scoCourse.getCourse_no());
							}
							break;
						case 3:// 视景课程
							ItemViewSplit(downloadHave, downloadStatus,groupScorms);
							break;
						case 5:
							itemViewWeb(groupScorms);
							break;
						default:
							break;
						}
					}else {
						UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
					}
				}
			}
		});
		return view;

	}

	/**
	 * Returns true only for a non-null, empty child list together with userCourseHave; a null list
	 * gives false.
	 */
	public boolean isshowDownView(List<Scorm> childScorms, boolean userCourseHave) {
		boolean flag = false;
		if (childScorms != null && childScorms.size() == 0 && userCourseHave) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Opens a split-view course: without a local download and without network it shows a toast,
	 * while status INIT shows a loading toast. Otherwise it starts StudyCourseActivity, first
	 * fetching and unpacking data.xml when that file is missing.
	 */
	public void ItemViewSplit(boolean downloadHave, int downloadStatus,final Scorm mScrom) {
		if (!downloadHave && !netWorkUtil.isNetworkAvailable()) {
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		} else if (downloadStatus == DownloadStatus.INIT) {
			UIs.showToast(ctx, R.string.data_loading, Toast.LENGTH_SHORT);	
		} else {
			// data.xml is expected in the course folder named by the first segment of the sco URL.
			String dataXmpPathStr = MyApplication.getCoursePathDir(
					scoCourse.getCourse_no(),mScrom.getSco_url().split("/")[0])+ "/data.xml";		
			boolean fileIsExists = fileIsExists(dataXmpPathStr);
			intent = new Intent(ctx, StudyCourseActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("course", scoCourse);
			mBundle.putInt("user_course_id", user_course_id);
			mBundle.putSerializable("scrom", mScrom);
			intent.putExtras(mBundle);
			// When data.xml is already on disk the activity starts at once; otherwise the loading
			// dialog stays up until UnZipTask finishes or the download fails.
			if (fileIsExists) {	
				ctx.startActivity(intent);
			}else {
				activity.dialog_loading.show();
				String dataPath = MyApplication.getDataSavePath(
						scoCourse.getCourse_no(),
						mScrom.getSco_url().split("/")[0]);
				String url = "http://course-server.example/tm/course/"
						+ scoCourse.getCourse_no() + "/"
						+ mScrom.getSco_url().split("/")[0]
						+ "/data.zip";
				// The archive is saved to the data save path, and DataRequestCallBack continues
				// the chain once the HTTP download ends.
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, dataPath,
						null, true, new DataRequestCallBack());
			}
		}
	}

	/**
	 * Receives the data.zip download and hands the saved file to UnZipTask; a failure closes the
	 * loading dialog and shows an error toast.
	 */
	private class DataRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			// Unpacking starts only for HTTP status 200 with a non-null result file.
			if (responseInfo.statusCode == 200) {
				if (file != null)
					new UnZipTask().execute(file.getAbsolutePath());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (activity.dialog_loading.isShowing()) {
				activity.dialog_loading.dismiss();
			}
			Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unpacks the downloaded archive off the UI thread and then starts the stored intent.
	 */
	private class UnZipTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int flag = 0;
			try {
				ZipUtil.unZip(params[0]);
				// 2 marks a successful unzip; any exception leaves 0, which onPostExecute treats
				// as failure.
				flag = 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Result 2 dismisses the dialog (only while the activity is not finishing) and
			// launches the intent last stored in the intent field.
			if (result == 2) {
				if (activity.dialog_loading.isShowing()
						&& !activity.isFinishing()) {
					activity.dialog_loading.dismiss();
				}
				ctx.startActivity(intent);
			} else {		
				if (activity.dialog_loading.isShowing()) {
					activity.dialog_loading.dismiss();
				}
				Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Plays a single-file item. A downloaded item plays at once; otherwise an isMPNetwork result
	 * of 1 plays, 2 asks for confirmation in a dialog first, and any other value shows the
	 * no-network toast.
	 */
	public void itemViewsingle(boolean downloadHave, final int groupPosition,
			final int childPosition, final Scorm mScorm) {
		if (downloadHave) {
			onPlay(groupPosition, childPosition, mScorm);
		} else {
			if (netWorkUtil.isMPNetwork() == 1) {
				onPlay(groupPosition, childPosition, mScorm);
			} else if (netWorkUtil.isMPNetwork() == 2) {
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setTitle(R.string.Customdialog_title);
				builder.setMessage(R.string.Customdialog_play);
				builder.setPositiveButton(R.string.Customdialog_rightPlay,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								onPlay(groupPosition, childPosition, mScorm);
							}
						});
				builder.setNegativeButton(R.string.Customdialog_left,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Hands the item to the activity's player, then moves the highlight to this position and
	 * redraws the list.
	 */
	public void onPlay(int groupPosition, int childPosition, Scorm mScorm) {
		activity.PlayVideo(mScorm);
		groupIndex = groupPosition;
		childIndex = childPosition;
		notifyDataSetChanged();
	}

	/**
	 * Opens a downloaded PDF: the file is expected as 1.pdf inside the course folder for the sco
	 * URL's first segment.
	 */
	public void itemViewPDf(final Scorm scorm,String no) {
		String courseDir = MyApplication.getCoursePathDir(no, scorm.getSco_url().split("/")[0]);
		intent = new Intent(ctx, PDFActivity.class);
		intent.putExtra("type", 8);
		intent.putExtra("scoName", scorm.getSco_name());
		intent.putExtra("PDFStr", courseDir + "/1.pdf");
		intent.putExtra("user_course_id", user_course_id);
		ctx.startActivity(intent);
	}

	/**
	 * Passes the Scorm and the current shared scoCourse to WebVideoActivity together with the user
	 * course id.
	 */
	private void itemViewWeb(final Scorm scorm) {
		intent = new Intent(ctx, WebVideoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("scrom", scorm);
		mBundle.putSerializable("course", scoCourse);
		intent.putExtras(mBundle);
		intent.putExtra("type", 8);
		intent.putExtra("user_course_id", user_course_id);
		ctx.startActivity(intent);
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Asks for confirmation in a dialog that cannot be dismissed by back press. On confirm it
	 * pauses the activity's video, drops the download record, deletes the folder under courseNo
	 * and refreshes the fragment's size display.
	 */
	public void deletedownload(final Scorm mScorm) {
		new AlertDialog.Builder(ctx)
				.setMessage("删除该下载内容")
				.setCancelable(false)
				.setPositiveButton(ctx.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activity.onVideoPause();
								dbHelper.deleteCourseSco(mScorm
										.getCourse_sco_id());
								// The folder path uses the courseNo field, which the download
								// button's click handler sets just before this method can run.
								FileUtil.delete(new File(MyApplication.getCoursePathDir(
										courseNo, mScorm.getSco_url().split("/")[0])));
								fragment.showDownloadSize();
								notifyDataSetChanged();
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
	 * Any exception while checking the path is reported as false, the same as a missing file.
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
	 * Moves the highlight to the given group and child (-1 for the group row) and redraws.
	 */
	public void onsetPosition(final int groupPosition, final int childPosition) {
		groupIndex = groupPosition;
		childIndex = childPosition;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the directory data and user course id together, then redraws every row.
	 */
	public void setList(List<Directory> elist,int userCourseID) {
		list = elist;
		user_course_id = userCourseID;
		notifyDataSetChanged();
	}

	/**
	 * 初始化下载item状态
	 * 
	 * @param iv_down
	 * @param pb
	 * @param rPb
	 * @param tv_status
	 */
	public void initializeItem(ImageView iv_down, final ImageView pb,
			RoundProgressBar rPb, TextView tv_status) {
		// Returns a row to its not-downloaded look: normal icon, spinner hidden with its animation
		// cleared, progress 0 of 100, status hidden.
		iv_down.setImageResource(R.drawable.download_normal);
		pb.setVisibility(View.GONE);
		pb.clearAnimation();
		rPb.setProgress(0);
		rPb.setMax(100);
		tv_status.setVisibility(View.GONE);
	}
	
	/**
	 * Pdf下载接口
	 */
	public void DownPDf(final String course_sco_id) {
		// Same network branching as itemViewsingle: 1 queues the PDF download at once, 2 asks
		// first, any other value shows the no-network toast.
		if (netWorkUtil.isMPNetwork() == 1) {
			downloadManager.downloadCourse(course_sco_id);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_down);
			builder.setPositiveButton(R.string.Customdialog_rightDown,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							downloadManager.downloadCourse(course_sco_id);
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 视频下载接口
	 * 
	 */
	public void DownMP(final String course_sco_id) {
		// Like DownPDf, but when confirmed through the dialog it also sets
		// MyApplication.setIsGPRS(true) before queuing.
		if (netWorkUtil.isMPNetwork() == 1) {
			downloadManager.downloadCourse(course_sco_id);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_down);
			builder.setPositiveButton(R.string.Customdialog_rightDown,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyApplication.setIsGPRS(true);
							downloadManager.downloadCourse(course_sco_id);
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 下载事件
	 * 
	 * @param mScrom
	 * @param iv_down
	 * @param pb
	 * @param rPb
	 * @param tv_status
	 */
	public void DownloadListener(final Scorm mScrom,
			final ImageView iv_down, final ImageView pb, RoundProgressBar rPb,
			TextView tv_status) {

		// Acts as a toggle based on the stored download state: a completed download is offered for
		// deletion, and each other state moves to its next state.
		int downloadStatus = dbHelper.DownloadStatus(mScrom.getCourse_sco_id());
		if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
			deletedownload(mScrom);
		} else {
			// INIT with a live handler cancels it, deletes the record and resets the row; the next
			// queued download starts in either case.
			if (downloadStatus == DownloadStatus.INIT) {
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(mScrom.getCourse_sco_id());
				if (httpHandler != null) {
					httpHandler.cancel();
					dbHelper.deleteCourseSco(mScrom.getCourse_sco_id());
					initializeItem(iv_down, pb, rPb, tv_status);
					notifyDataSetChanged();
				}
				downloadManager.onNewDownLoad();// 下一个下载
			} else if (downloadStatus == DownloadStatus.DOWNLOADING) {
				// DOWNLOADING cancels the running request and records PAUSE only when a handler
				// exists, but the view is always set to PAUSE and the queue moves on.
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(mScrom.getCourse_sco_id());
				if (httpHandler != null) {
					httpHandler.cancel();
					dbHelper.updateDownloadCourseStatus(
							mScrom.getCourse_sco_id(), DownloadStatus.PAUSE);
				}
				downloadManager.setViewStatus(mScrom.getCourse_sco_id(), DownloadStatus.PAUSE);
				downloadManager.onNewDownLoad();// 下一个下载
			} else if (downloadStatus == DownloadStatus.PAUSE_WAIT) {
				// A PAUSE_WAIT entry becomes PAUSE without touching any request.
				dbHelper.updateDownloadCourseStatus(mScrom.getCourse_sco_id(),
						DownloadStatus.PAUSE);
				downloadManager.setViewStatus(mScrom.getCourse_sco_id(), DownloadStatus.PAUSE);
			} else if (downloadStatus == DownloadStatus.WAIT) {
				// A WAIT entry becomes WAIT_PAUSE, in the database and on screen alike.
				dbHelper.updateDownloadCourseStatus(mScrom.getCourse_sco_id(),
						DownloadStatus.WAIT_PAUSE);
				downloadManager.setViewStatus(mScrom.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
			} else {// 开始或重新下载
				// Any other state starts or resumes the download through DownMP's network checks.
				DownMP(mScrom.getCourse_sco_id());
			}
			// Every non-delete path ends by sending message 100 to the application handler, when
			// one is set.
			if (MyApplication.getHandler() != null) {
				MyApplication.getHandler().sendEmptyMessage(100);
			}
		}
	}

}
