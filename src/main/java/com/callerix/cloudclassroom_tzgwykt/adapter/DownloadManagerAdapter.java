/*
 * Feeds an expandable list in which each group is a course and each child is one of that course's
 * scorm items, inflating a new row view on every call. Child rows take their download state from
 * the database and register their views with DownloadButtonStatus under the sco id, so later
 * progress updates can reach them. Clicking the right-hand area of an unfinished item runs
 * DownloadListener, which moves the item's stored status to a new state or starts a download
 * through DownMP. The flag set by refreshisEdit shows or hides the row checkboxes, and
 * deletedownload removes an item's record and folder once the user confirms.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.DownloadStatus;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.DownloadManager;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadButtonStatus;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseService;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 下载课程详情页展开ExpandableListView 的Adapter
 */
public class DownloadManagerAdapter extends BaseExpandableListAdapter {

	/**
	 * Positions index straight into this list, which refreshList replaces wholesale; getChildView
	 * reads each entry's scorm list without a null check, while getChildrenCount reports zero
	 * children for a null list.
	 */
	public List<DownloadManager> list = new ArrayList<DownloadManager>();
	private DownloadManagerActivity ctx;
	private LayoutInflater inflater;
	private boolean isEdit = false;
	private DownloadButtonStatus buttonStatus;
	private Animation operatingAnim;
	private MyDbHelper dbHelper;
	private NetWorkUtil netWorkUtil;
	private DownloadCourseManager downloadManager;
	/**
	 * Set only when a child's download area is clicked, so it holds the course of the last clicked
	 * row.
	 */
	private String courseNo;

	public DownloadManagerAdapter(DownloadManagerActivity c,
			List<DownloadManager> mListItem, LayoutInflater mInflater) {
		this.ctx = c;
		this.list = mListItem;
		this.inflater = mInflater;
		isEdit = false;
		buttonStatus = new DownloadButtonStatus(ctx);
		// The linear interpolator makes the loaded animation run at a constant rate instead of
		// easing in and out.
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		dbHelper = MyDbHelper.getInstance(ctx);

		netWorkUtil =NetWorkUtil.getInstance(ctx);
		
		// The download manager comes from the download service and is used to start downloads, set
		// a row's shown status and call onNewDownLoad after a pause.
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call builds a fresh row and binds new listeners and
		// checkbox state to it.
		View view = inflater.inflate(R.layout.item_download_childs, null);
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.rl_item);
		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.checkBox);
		final TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		final LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.ll_View);
		final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

		final View rl_right = view
				.findViewById(R.id.rl_right);
		final RoundProgressBar rPb = (RoundProgressBar) view
				.findViewById(R.id.rpb);
		final ImageView pb = (ImageView) view
				.findViewById(R.id.pb);
		final ImageView iv_down = (ImageView) view
				.findViewById(R.id.iv_down);
		final TextView tv_status = (TextView) view
				.findViewById(R.id.tv_status);
		final Scorm scorm = list.get(groupPosition).getmScorms()
				.get(childPosition);
		final Course course = list.get(groupPosition).getmCourse();

		tv_name.setText(scorm.getSco_name());
		// The number label is the first path segment of the sco URL with its first three
		// characters dropped; "abc012/index.html" gives segment "abc012" and then "012", and a
		// segment shorter than three characters throws.
		tv_num.setText(scorm.getSco_url().split("/")[0].substring(3));
		// setButtonStatus draws the item's current state, and putViewToMap stores this row's views
		// under the sco id, so the map always points at the most recently inflated row for that
		// item.
		buttonStatus.setButtonStatus(scorm.getCourse_sco_id(), iv_down, rPb, pb,
				tv_status);
		buttonStatus.putViewToMap(scorm.getCourse_sco_id(), rPb, iv_down,
				tv_size, pb, tv_status);
		checkBox.setChecked(scorm.getFlag());
		checkBox.setVisibility(View.VISIBLE);
		
		//判断进入编辑状态
		if(isEdit){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}

		// A completed item gets the play icon and its folder size, and no click listener is
		// attached, so tapping its right-hand area does nothing; every other state gets the
		// listener.
		int status = dbHelper.check_Download_Status(scorm.getCourse_sco_id());
		if (status == DownloadStatus.DOWNLOAD_COMPLETE)// 判断课程sco是否下载完成，如果下载完成则不用显示下载按钮，否则显示
		{
			iv_down.setImageResource(R.drawable.download_play);
			tv_status.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			rPb.setVisibility(View.GONE);
			tv_size.setVisibility(View.VISIBLE);// 下载完成后，显示文件整体大小
			// The size is summed over the folder found from the course number and the first
			// segment of the sco URL, the same folder deletedownload removes.
			long size = FileUtil.getFolderSize(new File(MyApplication
					.getCoursePathDir(course.getCourse_no(), scorm.getSco_url()
							.split("/")[0])));
			tv_size.setText(FileUtil.getFormatSize(size));
		} else {
			tv_size.setVisibility(View.GONE);
			rl_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The course number is stored before the status is handled, so courseNo always
					// names the course of the last tapped row.
					courseNo = course.getCourse_no();
					DownloadListener(scorm, iv_down, pb, rPb, tv_status);
				}
			});
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Scorm> getmScorms = list.get(groupPosition).getmScorms();
		return getmScorms != null ? getmScorms.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group header is built fresh each time, and tapping it hands the course to the
		// activity's pop method.
		View view = inflater.inflate(R.layout.item_download_group, null);
		RelativeLayout rl_item = (RelativeLayout) view
				.findViewById(R.id.rl_item);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		final Course groupCourse = list.get(groupPosition).getmCourse();
		tv_name.setText(groupCourse.getCourse_name());
		rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.pop(groupCourse);
			}
		});
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The given list is used directly and not copied, so later changes the caller makes to it show
	 * up on the next redraw.
	 */
	public void refreshList(List<DownloadManager> mList) {
		list = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * 进入编辑状态
	 * 
	 * @param isEdit
	 */
	public void refreshisEdit(boolean isEdit) {
		// Every row is redrawn so each checkbox can show or hide under the new flag.
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * The status is read through dbHelper.DownloadStatus, not check_Download_Status as in
	 * getChildView. Complete does nothing, INIT and DOWNLOADING stop the item, PAUSE_WAIT becomes
	 * PAUSE, WAIT becomes WAIT_PAUSE, and any other status goes to DownMP to start a download.
	 */
	public void DownloadListener(final Scorm mScrom, ImageView iv_down,
			ImageView pb, RoundProgressBar rPb, TextView tv_status) {

		int status;
		status = dbHelper.DownloadStatus(mScrom.getCourse_sco_id());

		if (status == DownloadStatus.DOWNLOAD_COMPLETE)// 已下载完成，不做处理
		{

		} else if (status == DownloadStatus.INIT) {

			HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(mScrom.getCourse_sco_id());
			// The sco record is deleted only when a running handler is registered, so an INIT item
			// with no handler keeps its record.
			if (handler != null) {
				handler.cancel();
				dbHelper.deleteCourseSco(mScrom.getCourse_sco_id());
			}
			// Message 100 is sent only when the application has a handler set.
			if (MyApplication.getHandler() != null) {
				MyApplication.getHandler().sendEmptyMessage(100);
			}
		} else if (status == DownloadStatus.DOWNLOADING) {

			HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
					.get(mScrom.getCourse_sco_id());
			// The PAUSE status is written only if a handler was found, but the row is set to PAUSE
			// and onNewDownLoad is called either way.
			if (handler != null) {
				handler.cancel();
				dbHelper.updateDownloadCourseStatus(mScrom.getCourse_sco_id(),
						DownloadStatus.PAUSE);
			}
			downloadManager.setViewStatus(mScrom.getCourse_sco_id(),
					DownloadStatus.PAUSE);
			downloadManager.onNewDownLoad();

		} else if (status == DownloadStatus.PAUSE_WAIT) {

			dbHelper.updateDownloadCourseStatus(mScrom.getCourse_sco_id(),
					DownloadStatus.PAUSE);
			// The row icon and text are set directly here, because these two branches do not go
			// through the download manager's setViewStatus.
			iv_down.setImageResource(R.drawable.download_pause);
			tv_status.setText(R.string.download_pause);
			
		} else if (status == DownloadStatus.WAIT) {

			dbHelper.updateDownloadCourseStatus(mScrom.getCourse_sco_id(),
					DownloadStatus.WAIT_PAUSE);
			iv_down.setImageResource(R.drawable.download_pause);
			tv_status.setText(R.string.download_pause);
		} else {

			DownMP(mScrom.getCourse_sco_id());
		}
	}
	
	public void deletedownload(final Scorm mScorm){

		// The dialog cannot be dismissed from outside, so the user must pick one of the two
		// buttons.
		new AlertDialog.Builder(ctx)
		.setMessage("删除该下载内容")
		.setCancelable(false)
		.setPositiveButton(ctx.getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());
						// The folder is under this scorm's own course, the group it is listed in.
						FileUtil.delete(new File(MyApplication.getCoursePathDir(
								dbHelper.findCourseById(mScorm.getCourse_id()).getCourse_no(),
								mScorm.getSco_url().split("/")[0])));
						// The list is redrawn and the activity's getFreeSpace is called only after
						// the record and the folder are gone.
						notifyDataSetChanged();
						ctx.getFreeSpace();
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
	 * isMPNetwork may be called twice, so a network change between the two calls can send the code
	 * to the toast branch. A result of 1 starts the download at once, 2 first needs confirmation
	 * in a dialog, and any other value only shows a toast.
	 */
	public void DownMP(final String course_sco_id) {
		if (netWorkUtil.isMPNetwork() == 1) {
			downloadManager.downloadCourse(course_sco_id);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_down);
			builder.setPositiveButton(R.string.Customdialog_rightDown,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming sets the application's GPRS flag before the download
							// starts, and cancelling leaves the flag and the item as they were.
							MyApplication.setIsGPRS(true);
							downloadManager.downloadCourse(course_sco_id);
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();

		} else {
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
}
