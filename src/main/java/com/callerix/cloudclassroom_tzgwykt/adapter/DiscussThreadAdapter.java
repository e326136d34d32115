/*
 * Lists Thread1 discussion posts with topic, post time, author, browse and reply counts, and
 * content clamped to maxDescripLine lines. After each bind a posted Runnable checks the laid-out
 * line count: longer content gets an expand arrow, and shorter content shrinks to its own height.
 * Tapping the arrow toggles an animated height change between the clamped and full heights and
 * swaps the arrow drawable. The toggle state lives in the click listener, which is rebuilt on
 * every bind, so a rebound row always starts collapsed.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Thread1;

import java.util.List;

/**
 * 回复贴
 */
public class DiscussThreadAdapter extends BaseAdapter {
	private List<Thread1> list;
	private Context ctx;
	private LayoutInflater mInflater;
	/**
	 * The collapsed content height is getLineHeight() times this, e.g. 40 px lines give 200 px.
	 */
	int maxDescripLine = 5;

	public DiscussThreadAdapter(Context ctx, List<Thread1> list) {
		super();
		this.ctx = ctx;
		this.list = list;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never reached for it.
		return list != null ? list.size() : 0;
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
		
		ViewHolder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.discuss_thread_item,null);
			holder = new ViewHolder();
			holder.tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
			holder.tv_post_time = (TextView) convertView.findViewById(R.id.tv_post_time);
			holder.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
			holder.tv_browse_count = (TextView) convertView.findViewById(R.id.tv_browse_count);
			holder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.expand_view = (ImageView) convertView.findViewById(R.id.expand_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Thread1 thread = list.get(position);
		holder.tv_topic.setText(thread.getTopic());
		// Keeps the first 11 characters and throws if the text is shorter; a "yyyy-MM-dd HH:mm"
		// value keeps the date and the following space.
		holder.tv_post_time.setText(thread.getPost_time().substring(0, 11));
		holder.tv_realname.setText(thread.getRealname());
		holder.tv_browse_count.setText(thread.getBrowse_count());
		holder.tv_reply_count.setText(thread.getReply_count());
		holder.tv_content.setText(thread.getContent());
		
		// Every bind clamps the content again, so a recycled row that was expanded starts
		// collapsed.
		holder.tv_content.setHeight(holder.tv_content.getLineHeight() * maxDescripLine);
		if (!holder.tv_content.getText().equals("")) {
			holder.tv_content.setVisibility(View.VISIBLE);
		} else {
			holder.tv_content.setVisibility(View.GONE);
		}
		
		final ViewHolder viewHolder = holder; 
		// The Handler is made on the thread calling getView, and the posted check runs after
		// getView returns, once the row has usually been laid out, so getLineCount gives the
		// wrapped line count instead of 0.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				
				if (viewHolder.tv_content.getLineCount() > maxDescripLine) { 
					//显示展开图标 
					viewHolder.expand_view.setVisibility(View.VISIBLE); 
				} else { 
					// 不显示展开图标 
					viewHolder.expand_view.setVisibility(View.GONE); 
					// Short content shrinks to its own lines, e.g. 2 lines of 40 px gives 80 px
					// instead of 200 px.
					viewHolder.tv_content.setHeight(viewHolder.tv_content.getLineHeight() * viewHolder.tv_content.getLineCount()); 
				} 
			}
		});
		
		// isExpand starts false, so the first tap expands.
		viewHolder.expand_view.setOnClickListener(new View.OnClickListener() {
			boolean isExpand;
			
			@Override
			public void onClick(View v) {
				
				isExpand = !isExpand;
				
				// Stops any running height animation, so the height read next is where the
				// previous animation left the view.
				viewHolder.tv_content.clearAnimation();
				
				// Starting from the current height lets a tap during an animation reverse smoothly
				// from the midpoint.
				final int startValue = viewHolder.tv_content.getHeight();
				int endValue = 0; 
				int durationMillis = 350; 
				RotateAnimation animation = null;
				/** 
				 * 如果是展开状态，则展开到最大高度,同时旋转箭头朝上 
				 * */ 
				if (isExpand) { 
					// The full height is every wrapped line times the line height.
					endValue = viewHolder.tv_content.getLineHeight() * viewHolder.tv_content.getLineCount();
					animation = new RotateAnimation(0, 180,RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
									RotateAnimation.RELATIVE_TO_SELF, 0.5f); 
					animation.setDuration(durationMillis); 
					animation.setFillAfter(true); 
					// 图标朝上 
					viewHolder.expand_view.setBackgroundResource(R.drawable.btn_group_close);
				} else { 
					// 如果是收缩状态，则收缩到默认高度，同时旋转箭头朝下 
					endValue = viewHolder.tv_content.getLineHeight() * maxDescripLine; 
					animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f); 
					animation.setDuration(durationMillis); 
					animation.setFillAfter(true); 
					//图标朝下 
					viewHolder.expand_view.setBackgroundResource(R.drawable.btn_group_open); 
				} 

				// Collapsed 200 px to 12 lines of 40 px gives a delta of 280, and at
				// interpolatedTime 0.5 the height is 340 px.
				final int delta = endValue - startValue; 

				// Each frame sets the TextView height directly, so the row grows or shrinks with
				// it.
				Animation a = new Animation() { 
					@Override 
					protected void applyTransformation(float interpolatedTime, Transformation t) { 
						// 改变textview的高度 
						viewHolder.tv_content.setHeight((int) (startValue + delta * interpolatedTime)); 
					} 
				}; 
				
				a.setDuration(durationMillis); 
				viewHolder.tv_content.startAnimation(a); 
				
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Cached per row view in its tag, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder{
		TextView tv_topic;          //主贴
		TextView tv_post_time;      //时间
		TextView tv_realname;       //真实姓名
		TextView tv_browse_count;   //浏览次数
		TextView tv_reply_count;    //回复次数
		TextView tv_content;        //内容
		ImageView expand_view;      //展开
	}
	
	public void setList(List<Thread1> list) {
		// Replaces the list reference and redraws, and a null list shows as empty.
		this.list = list;
		notifyDataSetChanged();
	};
}
