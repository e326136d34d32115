/*
 * Builds a timeline panel from an inflated layout: six year labels, counting back from the current
 * year, and two course lists, each fed by its own adapter. The constructor inflates the layout and
 * sets the helpers that BaseActivity would normally set, then looks up the views, then calls init,
 * which fills the years and starts loading. Loading is a two-step chain: type 1 is saved to its
 * own JSON file, parsed into the first list, and then type 2 is requested for the second list,
 * after which dialog_loading is dismissed. Both steps share channelJson and channelList.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.PopupWindowAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Channel1;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.callerix.cloudclassroom_tzgwykt.ui.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 实现了时间轴的界面
 *
 */
@SuppressWarnings("deprecation")
public class CoursePopupWindow extends BaseActivity implements View.OnClickListener {
	private View inflate;
	private TextView year01;
	private TextView year02;
	private TextView year03;
	private TextView year04;
	private TextView year05;
	private TextView year06;
	private TextView requiredCourse;
	private TextView electiveCourse;
	private MyListView subjectList;
	private MyListView jobList;
	private PopupWindowAdapter adapter;
	private PopupWindowAdapter adapter2;
	private TextView wv_about;
	private Activity context;
	private SimpleDateFormat sdf;
	private String date;
	private int year;
	private String channelJson;
	private ArrayList<Channel1> channelList;

	/**
	 * 构造方法；用于实现时间轴下拉菜单；
	 * 
	 * @param context
	 * @param wv_about
	 */
	public CoursePopupWindow(Activity context, TextView wv_about) {
		// The view is inflated with no parent and kept in inflate; every lookup in findView
		// searches this view, not an activity content view.
		inflate = LayoutInflater.from(context).inflate(
				R.layout.activity_popup_window, null);
		this.context = context;
		this.wv_about = wv_about;
		// Built with new rather than started, so BaseActivity's onCreate never sets these.
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(context);
		dialog_loading = new Dialog(context, R.style.mydialog);
		// findView must run before init, because init writes into the labels and lists that
		// findView looks up.
		findView();
		init();
	}

	/**
	 * 初始化View，并设置适配器
	 */
	public void init() {
		// Only the year is formatted, so year01 shows the current year and each later label one
		// less, down to five years back on year06.
		sdf = new SimpleDateFormat("yyyy");
		date = sdf.format(new Date());
		year = Integer.parseInt(date);
		year01.setText(year + "");
		year02.setText((year - 1) + "");
		year03.setText((year - 2) + "");
		year04.setText((year - 3) + "");
		year05.setText((year - 4) + "");
		year06.setText((year - 5) + "");
		// There is one adapter per list: adapter receives the channel type 1 results and adapter2
		// the type 2 results.
		adapter = new PopupWindowAdapter(context);
		adapter2 = new PopupWindowAdapter(context);
		subjectList.setAdapter(adapter);
		jobList.setAdapter(adapter2);
		// This starts the chain; type 2 is requested only from the type 1 callback.
		downLoadData("1");
	}

	/**
	 * 查找UI控件
	 */
	public void findView() {
		year01 = (TextView) inflate.findViewById(R.id.year01);
		year02 = (TextView) inflate.findViewById(R.id.year02);
		year03 = (TextView) inflate.findViewById(R.id.year03);
		year04 = (TextView) inflate.findViewById(R.id.year04);
		year05 = (TextView) inflate.findViewById(R.id.year05);
		year06 = (TextView) inflate.findViewById(R.id.year06);
		requiredCourse = (TextView) inflate.findViewById(R.id.requiredCourse);
		electiveCourse = (TextView) inflate.findViewById(R.id.electiveCourse);
		subjectList = (MyListView) inflate.findViewById(R.id.subjectlist);
		jobList = (MyListView) inflate.findViewById(R.id.joblist);
		year01.setOnClickListener(this);
		year02.setOnClickListener(this);
		year03.setOnClickListener(this);
		year04.setOnClickListener(this);
		year05.setOnClickListener(this);
		year06.setOnClickListener(this);
		requiredCourse.setOnClickListener(this);
		electiveCourse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 从服务器下载数据，为两个课程列表赋值
	 */
	public void downLoadData(final String channel_type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("channel_type", channel_type);
		// Any value other than "1" maps to 2_channel.json, so each type keeps its own file and one
		// response never overwrites the other.
		if (channel_type.equals("1")) {
			channelJson = MyApplication.getUserJsonDir() + "/" + "1_channel.json";
		} else {
			channelJson = MyApplication.getUserJsonDir() + "/" + "2_channel.json";
		}
		// The response body is written to the file at channelJson, and onSuccess reads it back
		// from that path rather than from responseInfo.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://training.example/tm/device/channel.do", channelJson, params, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Parses the file just written (or kept, after a failure); channelJson is
						// reassigned by the chained call only after this parse.
						channelList = parse.getChannelList(channelJson);
						// channel_type here is the captured final parameter, so each callback
						// knows which step of the chain it ends.
						if (channel_type.equals("1")) {
							adapter.setList(context, channelList);
							// Chaining from the callback keeps the two requests in sequence, which
							// matters because both use the shared channelJson and channelList
							// fields.
							downLoadData("2");
						} else {
							adapter2.setList(context, channelList);
							dialog_loading.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The copy kept from an earlier load, if any, fills the list, and the
						// chain goes on to its end as on success.
						onSuccess(null);
					}
				});
	}
}
