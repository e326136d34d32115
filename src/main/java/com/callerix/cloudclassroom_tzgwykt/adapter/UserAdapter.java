/*
 * Shows group users as rows with an avatar and real name, and a tap opens PersonDetailActivity
 * with that user passed as a Serializable extra. A PersonFilter, created on the first getFilter
 * call, matches names case-insensitively against the list it was built with. It publishes the
 * matches by replacing data, so both the rows and the click targets follow the filtered list.
 * setData swaps the list directly and redraws.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupUser;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.ui.PersonDetailActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<GroupUser> data;

	private BitmapUtils bitmapUtils;
	public UserAdapter(Context ctx, ArrayList<GroupUser> data) {
		this.ctx = ctx;
		this.data = data;
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		// Both pending and failed avatars show person_null.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
	}

	public void setData(ArrayList<GroupUser> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public Filter getFilter() {
		// The filter is built once, from the list held at the first call; later setData calls do
		// not change the list it searches.
		if (filter == null)
			filter = new PersonFilter(data);
		return filter;
	}

	class ViewHolder1 {
		ImageView image;
		TextView name;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private PersonFilter filter;

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1;
		if (convertView == null) {
			holder1 = new ViewHolder1();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.person_item,
					null);
			holder1.image = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder1.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		GroupUser user = data.get(position);
		holder1.name.setText(user.getRealname());
		bitmapUtils.display(holder1.image, "http://courses.example/tm" + user.getAvatar());

		// The listener is set again on every bind and reads data.get(position) at click time, so
		// after a filter it opens the user now shown in that row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,PersonDetailActivity.class);
				Bundle mBundle = new Bundle();
				// The detail activity has to read the user under this same key.
				mBundle.putSerializable("Serializable",data.get(position));
				intent.putExtras(mBundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	private class PersonFilter extends Filter {

		private ArrayList<GroupUser> original;

		public PersonFilter(ArrayList<GroupUser> list) {
			this.original = list;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty query returns the whole original list, which brings all rows back
			// when a search is cleared.
			if (constraint == null || constraint.length() == 0) {
				results.values = original;
				results.count = original.size();
				return results;
			}

			ArrayList<GroupUser> mList = new ArrayList<GroupUser>();
			for (GroupUser p : original) {
				// Both sides are upper-cased, so the query "abc" matches the name "xABCy".
				if (p.getRealname().toUpperCase()
						.contains(constraint.toString().toUpperCase())) {
					mList.add(p);
				}
			}

			results.values = mList;
			results.count = mList.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// This cast holds because performFiltering always puts an ArrayList of GroupUser into
			// values, either the original list or the new match list.
			data = (ArrayList<GroupUser>) results.values;
			notifyDataSetChanged();
		}

	}
}
