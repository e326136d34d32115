/*
 * Lists CourseNav entries by title in a ListView and colours the one at the selected index blue,
 * the rest white. The adapter keeps that index itself. refreshList replaces it and calls
 * notifyDataSetChanged so the visible rows rebind with the new colours.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import java.util.List;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNav;

/**
 * Section menu of a three-screen course (course.xml entries). The selected section is drawn in
 * blue, the others in white; {@link #refreshList(int)} moves the selection.
 */
public class MenuAdapter extends BaseAdapter {
	private static final int CURRENT_COLOR = Color.rgb(81, 115, 164);

	private LayoutInflater mInflater;
	private List<CourseNav> list;
	/**
	 * Index of the highlighted entry. A value outside 0..getCount()-1 highlights nothing.
	 */
	private int selected;

	public MenuAdapter(Activity activity, List<CourseNav> list, int selected) {
		this.mInflater = LayoutInflater.from(activity);
		this.list = list;
		this.selected = selected;
	}

	public void refreshList(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_menu_list);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).getTitle());
		// A colour is set on every bind, so a recycled row that was highlighted returns to white.
		tv.setTextColor(position == selected ? CURRENT_COLOR : Color.WHITE);
		return convertView;
	}
}
