/*
 * Binds a list of Chat messages to a ListView as chat bubbles, using one of two row layouts for
 * each message. getItemViewType compares the sender's name with the name given to the constructor,
 * and getView uses that same type to choose the right-hand or left-hand layout. Because of this,
 * ListView only hands back a recycled row built for the same layout. Each row keeps its views in a
 * ViewHolder tag. Avatars load through a shared BitmapUtils that shows a placeholder while loading
 * and on failure. setlist replaces the whole list and redraws.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Chat;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

/**
 * Chat bubbles. Messages whose sender name equals the current user's name (given at
 * construction) are drawn on the right (chatting_item_msg_text_right), all others on the left
 * with the sender's name. Each row shows the send time, the avatar and the text.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_MINE = 1;
	private static final String HOST = "http://training.example/tm";

	private List<Chat> list;
	private LayoutInflater mInflater;
	private String myName;
	private BitmapUtils bitmapUtils;

	public ChatMsgViewAdapter(Context ctx, List<Chat> list, String myName) {
		// A null list becomes an empty one, so getCount and the other accessors never dereference
		// null.
		this.list = list != null ? list : new ArrayList<Chat>();
		this.myName = myName;
		this.mInflater = LayoutInflater.from(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		// The same placeholder used for messages without an avatar also appears while an image
		// downloads and when the download fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
	}

	public void setlist(List<Chat> list) {
		this.list = list != null ? list : new ArrayList<Chat>();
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
	public int getViewTypeCount() {
		// This count must match the two values getItemViewType returns (TYPE_OTHER and TYPE_MINE),
		// or the recycler could reuse a row inflated with the other layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Chat chat = list.get(position);
		// Senders are matched by display name, so any message whose realname equals myName is
		// drawn on the right. A null myName puts every message on the left.
		if (myName != null && myName.equals(chat.getRealname())) {
			return TYPE_MINE;
		}
		return TYPE_OTHER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chat chat = list.get(position);
		boolean mine = getItemViewType(position) == TYPE_MINE;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mine ? R.layout.chatting_item_msg_text_right
					: R.layout.chatting_item_msg_text_left, parent, false);
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSendTime.setText(chat.getCreate_time());
		holder.tvUserName.setText(chat.getRealname());
		holder.tvContent.setText(chat.getContent());
		String avatar = chat.getAvatar();
		// A null or empty avatar sets the placeholder directly, so a recycled row does not keep
		// showing the previous sender's picture.
		if (TextUtils.isEmpty(avatar)) {
			holder.ivUserHead.setImageResource(R.drawable.person_null);
		} else {
			// Relative paths get HOST prepended, so "/upload/a.jpg" becomes HOST +
			// "/upload/a.jpg". Values that already start with "http", which also covers https, are
			// loaded unchanged.
			bitmapUtils.display(holder.ivUserHead, avatar.startsWith("http") ? avatar : HOST + avatar);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
		ImageView ivUserHead;
	}
}
