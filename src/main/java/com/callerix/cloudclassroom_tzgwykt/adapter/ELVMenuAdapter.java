/*
 * Feeds an ExpandableListView with a course outline of CourseMenu chapters, each holding its
 * CourseMenuChild points. Which entry is highlighted is not stored here: each bind reads the
 * static fields StudyCourseActivity.mGroupPosition and mChildPosition. After those fields change,
 * the list has to be notified or redrawn before the colours update. Group rows show the chapter
 * title and its start time. Child rows show the point title, followed by its start time when there
 * is one.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import java.util.List;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenu;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseMenuChild;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity;

/**
 * Outline of a three-screen course (chapters with their points) in the list popup. The entry
 * being played, StudyCourseActivity.mGroupPosition / mChildPosition, is drawn in blue, the rest in
 * white. Each row shows the title and its start time.
 */
public class ELVMenuAdapter extends BaseExpandableListAdapter {
	/**
	 * Highlight colour for the entry being played. MenuAdapter uses the same value.
	 */
	private static final int CURRENT_COLOR = Color.rgb(81, 115, 164);

	private LayoutInflater mInflater;
	private List<CourseMenu> list;

	public ELVMenuAdapter(LayoutInflater inflater, List<CourseMenu> list) {
		this.mInflater = inflater;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, so the other accessors are not reached for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A chapter whose menu is null reports zero children, so expanding it shows nothing. The
		// ExpandableListView then never calls getChild or getChildView for it.
		List<CourseMenuChild> menu = list.get(groupPosition).getMenu();
		return menu == null ? 0 : menu.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getMenu().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever the outline changes, so they cannot be
		// declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_elv_group, parent, false);
			holder = new GroupHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_group);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		CourseMenu menu = list.get(groupPosition);
		holder.tvTitle.setText(menu.getTitle());
		holder.tvTime.setText(menu.getPos());
		// Title and time are both set on every bind, blue for the current group and white
		// otherwise, so a recycled row loses an old highlight.
		int color = groupPosition == StudyCourseActivity.mGroupPosition ? CURRENT_COLOR : Color.WHITE;
		holder.tvTitle.setTextColor(color);
		holder.tvTime.setTextColor(color);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_elv_child, parent, false);
			holder = new ChildHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_child);
			holder.ivChild = (ImageView) convertView.findViewById(R.id.iv_child);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		CourseMenuChild child = list.get(groupPosition).getMenu().get(childPosition);
		String pos = child.getPos();
		// Title "Intro" with pos "01:30" shows "Intro  01:30", with two spaces between them. A
		// null or empty pos shows the title alone.
		holder.tvTitle.setText(pos == null || pos.length() == 0 ? child.getTitle()
				: child.getTitle() + "  " + pos);
		// The layout may not contain iv_child, so the icon is set only when the view was found.
		if (holder.ivChild != null) {
			holder.ivChild.setImageResource(R.drawable.cell);
		}
		// A point is highlighted only when both the group and the child index match. The chapter
		// row is coloured separately by its group index alone.
		boolean current = groupPosition == StudyCourseActivity.mGroupPosition
				&& childPosition == StudyCourseActivity.mChildPosition;
		holder.tvTitle.setTextColor(current ? CURRENT_COLOR : Color.WHITE);
		return convertView;
	}

	static class GroupHolder {
		TextView tvTitle;
		TextView tvTime;
	}

	static class ChildHolder {
		TextView tvTitle;
		ImageView ivChild;
	}
}
