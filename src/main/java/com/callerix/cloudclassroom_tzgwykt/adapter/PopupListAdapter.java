/*
 * Fills a popup ExpandableListView with a course directory. Each Directory is a group: its header
 * comes from its own Scorm and its children are its Scorm list. The row whose course_sco_id equals
 * indexScoID is coloured orange, and other rows are gray for children and white for groups.
 * Tapping a child, or a group whose child list is empty, dismisses the owner's popupWindow and
 * calls itemViewsingle. itemViewsingle plays at once when the item is downloaded or the network
 * type is 1, asks first on type 2, and otherwise shows a toast. onPlay calls the owner's
 * PlayVideo, records the indices and refreshes the list.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Directory;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.tools.chineseNumberInt;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.SingleVideoActivity;
import com.callerix.cloudclassroom_tzgwykt.view.CustomDialog;

import java.util.List;

public class PopupListAdapter extends BaseExpandableListAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<Directory> list;
	/**
	 * groupIndex and childIndex hold the positions last passed to onPlay. A childIndex of -1 means
	 * a group header was played. Before any play, childIndex is 0 when the first group has
	 * children and -1 otherwise.
	 */
	private int groupIndex;
	private int childIndex;
	/**
	 * Each constructor sets exactly one of activity and videoActivity. Every null check on
	 * activity then picks videoActivity's popupWindow and PlayVideo.
	 */
	private CourseDetailOneActivity activity = null;
	private SingleVideoActivity videoActivity = null;
	/**
	 * Overwritten with the course's courseware type every time a child row is built.
	 */
	private int courseware_type;
	private MyDbHelper dbHelper;
	private NetWorkUtil netWorkUtil;
	/**
	 * course_sco_id of the item to highlight. When it is null or empty, nothing is highlighted.
	 */
	private String indexScoID;
	
	public PopupListAdapter(CourseDetailOneActivity activity, Activity context, LayoutInflater mInflater,
			List<Directory> list,String indexScoID) {
		this.groupIndex=0;
		this.childIndex=-1;
		this.context = context;
		this.inflater = mInflater;
		this.list = list;
		this.activity = activity;
		this.indexScoID=indexScoID;
		dbHelper = MyDbHelper.getInstance(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		// The constructor reads the first group's child list directly. getChildrenCount tolerates
		// a null list, but this line does not.
		if(list.size()>0){
			if(list.get(0).getmScorms().size()>0){
				this.childIndex=0;
			}
		}
	}
	
	public PopupListAdapter(SingleVideoActivity activity, Activity context, LayoutInflater mInflater,
			List<Directory> list,String indexScoID) {
		this.groupIndex=0;
		this.childIndex=-1;
		this.context = context;
		this.inflater = mInflater;
		this.list = list;
		this.videoActivity = activity;
		this.indexScoID=indexScoID;
		dbHelper = MyDbHelper.getInstance(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		
		if(list.size()>0){
			if(list.get(0).getmScorms().size()>0){
				this.childIndex=0;
			}
		}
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
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row and attaches a new listener.
		View view = inflater.inflate(R.layout.popup_child_item, null);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_id = (TextView) view.findViewById(R.id.id);
		final Scorm mChildScrom = (Scorm) getChild(groupPosition,
				childPosition);
		// The course is looked up in the local database through the child's course_id.
		Course ScoCourse = dbHelper.findCourseById(mChildScrom.getCourse_id());
		courseware_type = ScoCourse.getCourseware_type();
		String child_name = "";
		if (mChildScrom != null) {
			child_name = mChildScrom.getSco_name();
			tv_name.setText(child_name);
			// Takes the first path segment of sco_url and drops its first three characters. For
			// example, "abc12/index.html" gives "12". The segment must have at least three
			// characters, or substring throws.
			tv_id.setText(mChildScrom.getSco_url().split("/")[0].substring(3));
			
		}
		if(!TextUtils.isEmpty(indexScoID)){
			if(mChildScrom.getCourse_sco_id().equals(indexScoID)){
				tv_name.setTextColor(context.getResources().getColor(R.color.orage));
				tv_id.setTextColor(context.getResources().getColor(R.color.orage));
			}else {
				tv_id.setTextColor(context.getResources().getColor(R.color.darker_gray));
				tv_name.setTextColor(context.getResources().getColor(R.color.darker_gray));
			}
		}else {
			tv_id.setTextColor(context.getResources().getColor(R.color.darker_gray));
			tv_name.setTextColor(context.getResources().getColor(R.color.darker_gray));
		}
		
		ll_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Download state is read when the row is tapped, not when it is built, so the
				// result reflects downloads that finished after binding.
				boolean downloadHave = dbHelper
						.isDownloadHave(mChildScrom.getCourse_sco_id());
				if (activity != null) {
					activity.popupWindow.dismiss();
				} else {
					videoActivity.popupWindow.dismiss();
				}
				itemViewsingle(downloadHave, groupPosition, childPosition,
						mChildScrom);
			}
		});

		return view;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children.
		List<Scorm> getmScorms = list.get(groupPosition).getmScorms();
		if (getmScorms != null) {
			return getmScorms.size();
		}
		return 0;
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.popup_group_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		final Scorm getmScorm = list.get(groupPosition).getmScorm();
		String text = getmScorm.getSco_name();
		tv_name.setText(text);
		// Groups are numbered from 1, and the number is formatted by
		// chineseNumberInt.foematInteger.
		tv_num.setText(chineseNumberInt.foematInteger(groupPosition+1));
		if(!TextUtils.isEmpty(indexScoID)){
			if(getmScorm.getCourse_sco_id().equals(indexScoID)){
				tv_name.setTextColor(context.getResources().getColor(R.color.orage));
				tv_num.setTextColor(context.getResources().getColor(R.color.orage));
			}else {
				tv_num.setTextColor(context.getResources().getColor(R.color.white));
				tv_name.setTextColor(context.getResources().getColor(R.color.white));
			}
		}else {
			tv_num.setTextColor(context.getResources().getColor(R.color.white));
			tv_name.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		
		List<Scorm> childScorms = list.get(groupPosition).getmScorms();
		// Only groups with an empty child list get a listener here. For groups with children, the
		// tap is left to the list view.
		boolean isshowDownView = isshowDownView(childScorms);
		if (isshowDownView) {
			ll_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean downloadHave = dbHelper
							.isDownloadHave(getmScorm.getCourse_sco_id());
					if (activity != null) {
						activity.popupWindow.dismiss();
					} else {
						videoActivity.popupWindow.dismiss();
					}
					// A childPosition of -1 marks that the group header itself was chosen.
					itemViewsingle(downloadHave, groupPosition, -1,
							getmScorm);
				}
			});
		}

		
		return view;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * isMPNetwork is called a second time when the first result is not 1. Values other than 1 and
	 * 2 fall through to the network-unavailable toast.
	 */
	public void itemViewsingle(boolean downloadHave, final int groupPosition, final int childPosition,
			final Scorm mScorm) {
		if (downloadHave) {
			onPlay(groupPosition, childPosition, mScorm);
		} else {
			if (netWorkUtil.isMPNetwork()==1) {
				onPlay(groupPosition, childPosition, mScorm);
			} else if(netWorkUtil.isMPNetwork()==2) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						context);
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
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}else{
				UIs.showToast(context, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * The video is started before the indices are stored. notifyDataSetChanged then makes the list
	 * rebuild all of its rows.
	 */
	public void onPlay(int groupPosition, int childPosition, Scorm mScorm) {
		if (activity != null) {
			activity.PlayVideo(mScorm);
		} else {
			videoActivity.PlayVideo(mScorm);
		}
		this.groupIndex = groupPosition;
		this.childIndex = childPosition;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns true only for a non-null, empty list. A null list returns false, so such a group
	 * gets no click listener.
	 */
	public boolean isshowDownView(List<Scorm> childScorms){
		boolean flag=false;
		if(childScorms!=null){
			if(childScorms.size()==0){
				flag=true;
			}
		}
		return flag;
	}
	

}
