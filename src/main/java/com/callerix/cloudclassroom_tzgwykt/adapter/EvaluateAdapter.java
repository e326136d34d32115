/*
 * Shows a list of course comments, each row giving the author's name, the time, the comment text,
 * an avatar image loaded by xUtils BitmapUtils and a score rounded to whole stars. Rows are reused
 * through a view holder, and refresh swaps in a new list and redraws.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Comment;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 列出课程评价的Adapter
 */
public class EvaluateAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<Comment> list;
	private BitmapUtils bitmapUtils;

	public EvaluateAdapter(Context c, List<Comment> mListItems) {
		this.ctx = c;
		list = mListItems;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The BitmapUtils instance comes from BitmapHelp rather than being created here.
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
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
		CourseListHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_evaluate, null);
			holder = new CourseListHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CourseListHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		holder.tv_name.setText(comment.getRealname());
		holder.tv_time.setText(comment.getCreate_time());
		holder.tv_detail.setText(comment.getComment());
		// The same placeholder is set for loading and for failure on every call, so a row shows it
		// until the avatar arrives or when the load fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		// The avatar value is appended straight onto a fixed address prefix, with no separator
		// added between them.
		bitmapUtils.display(holder.iv_head_portrait,
				"http://training.example/tm" + comment.getAvatar());
		
		double score0 = comment.getScore();
		//四舍五入取整
		BigDecimal b = new BigDecimal(score0);
		// Rounding is half up to zero decimals: 3.5 becomes 4, 3.49 becomes 3 and 2.5 becomes 3.
		b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
		int score = b.intValue();
		// The rating bar gets the rounded integer, so it shows only whole stars whatever its step
		// size.
		holder.rb.setRating(score);

		return convertView;

	}

	/**
	 * List<Comment>数据更新
	 * 
	 * @param mList
	 */
	public void refresh(List<Comment> mList) {
		// The list reference is replaced, not copied, and the redraw then reads the new list.
		list = mList;
		notifyDataSetChanged();
	}

	/**
	 * ViewUtils.inject fills these fields from the annotated view ids when a row is first
	 * inflated.
	 */
	private class CourseListHolder {
		@ViewInject(R.id.roundImage_two_border)
		CircularImage iv_head_portrait;
		@ViewInject(R.id.rb)
		RatingBar rb;
		@ViewInject(R.id.tv_detail)
		TextView tv_detail;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_time)
		TextView tv_time;

	}
}
