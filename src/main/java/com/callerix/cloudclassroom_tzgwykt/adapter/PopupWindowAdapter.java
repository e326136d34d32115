/*
 * Shows channel names in a popup list. It starts empty until setList supplies Channel1 items, and
 * each call replaces the list and redraws.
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
import com.callerix.cloudclassroom_tzgwykt.bean.Channel1;

/**
 * Channel names (subjects / jobs) in the course filter popup; getItem returns the Channel1.
 */
public class PopupWindowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list, so getCount returns 0 before setList is called.
	 */
	private ArrayList<Channel1> list = new ArrayList<Channel1>();

	public PopupWindowAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/** Shows the given channels; null shows an empty list. */
	public void setList(Context context, ArrayList<Channel1> list) {
		// The inflater is rebuilt from the context passed on each call, so rows inflated
		// afterwards use that context.
		this.mInflater = LayoutInflater.from(context);
		// A null argument becomes an empty list, so getCount and getView never dereference null.
		this.list = list != null ? list : new ArrayList<Channel1>();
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
		// The row id is the channel's own id rather than its position, so item-click listeners
		// receive the Channel1 id directly.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popupwindow_list_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
