package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Notice;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Lists notices, marking unread ones with a dot.
 */
public class MessageAdapter extends BaseAdapter {
	private List<Notice> list;
	private Context ctx;
	private LayoutInflater mInflater;
	private MyDbHelper dbUtil;
	
	public MessageAdapter(Context c, List<Notice> notice) {
		this.ctx = c;
		this.list = notice;
		dbUtil = MyDbHelper.getInstance(ctx);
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
		MessageHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder = new MessageHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		final Notice notice = list.get(position);
		// Carriage returns and line feeds are stripped so the content reads as a single line.
		holder.tv_name.setText(notice.getContent().replaceAll("\r", "").replaceAll("\n", "").trim());
		holder.tv_time.setText(notice.getCreate_time());
		// Read state comes from the local database by notice id, not from the Notice object. 0
		// means unread.
		int Is_read = dbUtil.getIsRead(notice.getId());
		if(Is_read == 0){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the dot's space, so row text stays aligned.
			holder.iv.setVisibility(View.INVISIBLE);
		}
		convertView.setBackgroundResource((position&1)==0?R.color.white:R.color.gray);
		return convertView;
	}

	/**
	 * Replaces the list reference; later changes to mNotices show up in this adapter.
	 */
	public void refreshList(List<Notice> mNotices) {
		list = mNotices;
		notifyDataSetChanged();
	}

	private class MessageHolder {
		@ViewInject(R.id.tv_notificationName)
		TextView tv_name;

		@ViewInject(R.id.tv_notificationTime)
		TextView tv_time;
		
		@ViewInject(R.id.iv_notificationDot)
		ImageView iv;
	}

}
