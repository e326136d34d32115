/*
 * Shows Category names as rows in which exactly one index, cur_pos, is drawn as selected, with
 * blue text on border_checked, and every other row gets black text on border. refresh moves the
 * selection and redraws, and refreshList swaps in a new list and redraws. cur_pos is not reset
 * when the list is replaced, so the same index stays selected in the new list, and an index past
 * its end leaves no row selected.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Category;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<Category> list;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Starts at 0, so the first row is selected before refresh is ever called.
	 */
	private int cur_pos = 0;

	public CategoryAdapter(Context context, List<Category> mListItems) {
		this.context = context;
		this.list = mListItems;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryHolder holder = null;
		// Each row view carries its CategoryHolder in its tag, so a recycled view skips inflation
		// and the injected lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_category, null);
			holder = new CategoryHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		holder.tv_name.setText(list.get(position).getName());
		// Both branches set the colour and the background, so a view recycled from the selected
		// row loses its highlight when bound to another position.
		if (cur_pos == position) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.blue));
			holder.tv_name.setBackgroundResource(R.drawable.border_checked);
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_name.setBackgroundResource(R.drawable.border);
		}

		return convertView;
	}

	private class CategoryHolder {

		@ViewInject(R.id.category_tv)
		TextView tv_name;
	}

	/**
	 * Any int is accepted; for example refresh(2) highlights the third row and clears the
	 * highlight from the one drawn before.
	 */
	public void refresh(int position) {
		this.cur_pos = position;
		notifyDataSetChanged();
	}

	/**
	 * The list reference is replaced, not copied, and the selected index carries over unchanged.
	 */
	public void refreshList(List<Category> mListItems) {
		this.list = mListItems;
		notifyDataSetChanged();
	}

}
