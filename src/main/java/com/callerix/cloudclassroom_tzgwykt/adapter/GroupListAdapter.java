package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Dialog;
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
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupList;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.GroupActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Each row shows a group's name, member count and a collapsible introduction, plus a join or quit
 * button chosen by the group's status. Join and quit post to the server, then reload the whole
 * list through setChange.
 */
public class GroupListAdapter extends BaseAdapter{
	private ArrayList<GroupList> data;
	private ArrayList<GroupList> data1;
	private GroupActivity ctx;
	private Dialog dialog;
	private NetWorkUtil netWorkUtil;
	private Parse parse;
	private boolean isAll; 
	
	public GroupListAdapter(GroupActivity ctx, ArrayList<GroupList> data, Dialog dialog,boolean isAll) {
		this.ctx = ctx;
		this.data = data;
		this.dialog = dialog; 
		this.isAll = isAll;
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		parse = new Parse(ctx);
	}
	
	/**
	 * isAll decides whether setChange later shows every group or only the joined ones.
	 */
	public void setData(ArrayList<GroupList> data,boolean all){
		this.data = data;
		this.isAll = all;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(ctx).inflate(R.layout.grouplist_item, null);
			holder.groupName=(TextView) convertView.findViewById(R.id.group_name);
			holder.groupCount=(TextView) convertView.findViewById(R.id.group_count);
			holder.groupIntro=(TextView) convertView.findViewById(R.id.group_intro);
			holder.quit_image=(ImageView) convertView.findViewById(R.id.quit_image);
			holder.expandView = convertView.findViewById(R.id.expand_view);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final GroupList group=data.get(position);
		holder.groupName.setText(group.getGroup_name());
		holder.groupCount.setText(group.getUser_count()+"人");
		holder.groupIntro.setText(group.getIntroduction());
		// The collapsed height is exactly maxDescripLine lines of text, for example 2 lines of 40
		// px gives 80 px, however long the text is.
		holder.groupIntro.setHeight(holder.groupIntro.getLineHeight() * maxDescripLine);
		// The line count is only known after the TextView has laid out its text, so the expand
		// control's visibility is set in a posted runnable.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				holder.expandView.setVisibility(holder.groupIntro.getLineCount() > maxDescripLine ? View.VISIBLE :View.GONE);
			}
		});
		
		holder.expandView.setOnClickListener(new View.OnClickListener() {
			// The expand state lives in this listener, which is replaced on every bind, so a
			// rebound row always starts collapsed.
			boolean isExpand ; 
			
			@Override
			public void onClick(View v) {
				isExpand =! isExpand ; 
				holder.groupIntro.clearAnimation();
				// The animation starts from the current height, so toggling mid-animation
				// continues from where the last one stopped.
				final int startValue = holder.groupIntro.getHeight();
				final int delta;
				final int durationMillis = 350;
				if(isExpand){
					// The target is the full text height. For example, 5 lines of 40 px starting
					// from 80 px gives a delta of 120.
					delta=holder.groupIntro.getLineHeight()*holder.groupIntro.getLineCount()-startValue;
					//箭头朝向改变
					RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
				}else{
					// This shrinks back to maxDescripLine lines, so delta is negative here.
					delta=holder.groupIntro.getLineHeight()*maxDescripLine-startValue;
					//箭头朝向改变
					RotateAnimation animation = new RotateAnimation(180,0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
				}
				//控件高度动画
				Animation animation =new Animation() {
					
					@Override
					protected void applyTransformation(float interpolatedTime,
					Transformation t) {
							// With start 80 and delta 120, the height is 140 halfway through.
							holder.groupIntro.setHeight((int) (startValue+delta*interpolatedTime));
						}
					};
				animation.setDuration(durationMillis);
				holder.groupIntro.startAnimation(animation);
			}
		});
		
		// Status 0 shows the add button; any other status shows exit. setChange treats status 1 as
		// joined.
		if(data.get(position).getStatus()==0){//添加
			holder.quit_image.setImageResource(R.drawable.btn_group_add);
			holder.quit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (netWorkUtil.isNetworkAvailable()) {
						dialog.show();
						// group is captured per bind, so the click acts on this row's group.
						getJoinJson(ctx.user_id, group.getId() + "");
					} else {
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		}else{
			holder.quit_image.setImageResource(R.drawable.btn_group_exit);
			holder.quit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (netWorkUtil.isNetworkAvailable()) {
						dialog.show();
						getQuitJson(ctx.user_id, group.getId() + "");
					} else {
							UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		}
		// Even rows are white and odd rows are gray1.
		convertView.setBackgroundResource((position&1)==0?R.color.white:R.color.gray1);
		return convertView;
	}
	
	// 加入班级申请获取
		protected void getJoinJson(String user_id, String group_id) {
		String url="http://training.example/tm/device/group!join.do";
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("group_id", group_id);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// The response body must be a bare integer. 1 reloads the list, which also
					// dismisses the dialog; other codes just dismiss it.
					int code = Integer.parseInt(result);
					if(code == 1){
						setChange();
					} else {
						dialog.dismiss();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
				}
			});
		};
	
	// 退出班级申请获取
		protected void getQuitJson(String user_id, String group_id) {
			String url="http://training.example/tm/device/group!quit.do";
			RequestParams params=new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("group_id", group_id);
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						int code = Integer.parseInt(result);
						if(code == 1){
							// After a successful quit, both this list and the activity's own data
							// are reloaded.
							setChange();
							ctx.DownLoadJson();
						} else {
							dialog.dismiss();
							UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
		};
		
	/**
	 * Downloads the user's group list to group.json under the user JSON directory, then parses
	 * that file. The dialog is dismissed on either outcome.
	 */
	public void setChange() {
		final String path = MyApplication.getUserJsonDir() + "/group.json";
		String url = "http://training.example/tm/device/group!list.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ctx.user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, path,params, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog.dismiss();
						ArrayList<GroupList> 	groupLists = parse.getGroup(path);
						ArrayList<GroupList> joinList=new ArrayList<GroupList>();
						for(int i=0;i<groupLists.size();i++){
							if(groupLists.get(i).getStatus()==1){
								joinList.add(groupLists.get(i));
							}
						}
						// Outside the "all" view only joined groups remain, so a quit group drops
						// out of the list.
						if(!	isAll){
							setData(joinList,isAll);
						} else {
							setData(groupLists,isAll);
						}
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
	}
	
	class ViewHolder{
		TextView groupName;
		TextView groupCount;
		TextView groupIntro;
		ImageView quit_image;
		View expandView;	
	}
	/**
	 * This is both the number of lines shown when collapsed and the threshold above which the
	 * expand control appears.
	 */
	int maxDescripLine = 2;
}
