/*
 * Lists the CourseNavchild entries of a course outline using a fixed cell icon. The row whose
 * position equals the StudyCourseActivity's index field is drawn in blue (81, 115, 164), and every
 * other row in white. refreshList swaps in a new list. refresh redraws the rows, so the highlight
 * follows whatever index the activity holds at that moment.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseNavchild;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 课程目录子项列表,高亮当前选中项
 * 
 */
public class OtherPdfAdapter extends BaseAdapter {
	private StudyCourseActivity ctx;
	private LayoutInflater mInflater;
	private List<CourseNavchild> list;
	private int indexa;

	public OtherPdfAdapter(StudyCourseActivity c, List<CourseNavchild> notice) {
		ctx = c;
		list = notice;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_elv_child, null);
			holder = new MessageHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		CourseNavchild mCourseNavchild = list.get(position);

		holder.tv_name.setText(mCourseNavchild.getTitle());
		holder.iv_child.setImageResource(R.drawable.cell);
		// The highlight is read from the activity's index field on each bind, so the activity must
		// update index before a redraw.
		if (ctx.index == position) {
			holder.tv_name.setTextColor(Color.rgb(81, 115, 164));
		} else {

			holder.tv_name.setTextColor(ctx.getResources().getColor(
					R.color.white));
		}

		return convertView;
	}

	public void refreshList(List<CourseNavchild> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the given index, then redraws every row so the highlight is recomputed.
	 */
	public void refresh(int index){
		this.indexa = index;
		notifyDataSetChanged();
	}

	private class MessageHolder {
		@ViewInject(R.id.tv_child)
		TextView tv_name;
		@ViewInject(R.id.iv_child)
		ImageView iv_child;
	}

}
