/*
 * Binds one day's Course1 lessons to a list, one row per lesson showing time, course name, teacher
 * and address. setData replaces the data for another day, and a null argument becomes an empty
 * list. Rows cache their four TextViews in a ViewHolder tag so recycled rows skip findViewById.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course1;

/**
 * Lessons of one day of a class timetable: time, course name, teacher and place.
 */
public class ScheduleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Course1> list;

	public ScheduleAdapter(Context context, ArrayList<Course1> list) {
		this.mInflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one here and in setData, so getCount never
		// dereferences null.
		this.list = list != null ? list : new ArrayList<Course1>();
	}

	/** Shows another day's lessons; null shows an empty list. */
	public void setData(ArrayList<Course1> list) {
		// The caller's list is kept by reference, not copied, so the caller's later edits show
		// after the next notify.
		this.list = list != null ? list : new ArrayList<Course1>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.schedul_item, parent, false);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course1 course = list.get(position);
		holder.tvTime.setText(course.getTime());
		holder.tvCourseName.setText(course.getName());
		holder.tvTeacher.setText(course.getTeacher());
		// The place of the lesson comes from the address field of Course1.
		holder.tvLocation.setText(course.getAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvCourseName;
		TextView tvTeacher;
		TextView tvLocation;
	}
}
