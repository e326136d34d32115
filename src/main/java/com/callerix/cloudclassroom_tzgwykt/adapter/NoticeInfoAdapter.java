/*
 * Shows NoticeInfo titles in a list, with each row numbered from 1 and followed by the 、 mark.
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
import com.callerix.cloudclassroom_tzgwykt.bean.NoticeInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NoticeInfoAdapter extends BaseAdapter {
	private Activity ctx;
	private LayoutInflater mInflater;
	private List<NoticeInfo> list;

	public NoticeInfoAdapter(Activity c, List<NoticeInfo> mList) {
		ctx = c;
		list = mList;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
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
		InfoHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notice_info, null);
			holder = new InfoHolder();
			// ViewUtils fills the holder fields from their @ViewInject ids once per inflated row;
			// recycled rows reuse the holder stored in the tag.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}
		NoticeInfo noticeInfo = list.get(position);
		// Numbers are one-based: position 0 shows "1、".
		holder.tv_id.setText((position+1) + "、");
		holder.tv_title.setText(noticeInfo.getTitle());

		return convertView;
	}

	private class InfoHolder {
		@ViewInject(R.id.tv_title_info)
		TextView tv_title;

		@ViewInject(R.id.tv_id)
		TextView tv_id;
	}

}
