/*
 * Fills the download screen's list of a user's course groupings, one text row for each User_Course
 * entry, with the label chosen by the entry's type.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Course;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * FileName : DownloadNameAdapter.java
 *
 * Desc : 课程下载界面学习班名称的adapter
 */
public class DownloadNameAdapter extends BaseAdapter {

	private Activity ctx;
	private List<User_Course> list;
	private LayoutInflater mInflater;

	public DownloadNameAdapter(Activity c, List<User_Course> mList) {
		this.ctx = c;
		this.list = mList;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		MessageHolder holder;
		// Rows are reused, and the holder is kept in the view tag, with its fields filled by
		// xUtils from the @ViewInject ids the first time the row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_downloadname, null);
			holder = new MessageHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		User_Course mUser_Course = list.get(position);

		// Type 0 shows the assign name with "(必修课)" added, type 1 shows a fixed string resource,
		// and any other type shows the class name with "(学习班)" added.
		if (mUser_Course.getType() == 0) {
			holder.tv_name.setText(mUser_Course.getAssign_name() + "(必修课)");
		} else if (mUser_Course.getType() == 1) {
			holder.tv_name.setText(ctx.getResources().getString(R.string.xuanxiu));
		} else {
			holder.tv_name.setText(mUser_Course.getClass_name() + "(学习班)");
		}
		return convertView;
	}

	private class MessageHolder {
		@ViewInject(R.id.name)
		TextView tv_name;
	}
}
