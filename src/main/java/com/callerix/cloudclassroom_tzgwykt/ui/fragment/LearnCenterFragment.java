/*
 * Learning-center menu screen. xUtils injects the annotated views in onCreateView and routes
 * clicks on the listed ids to onclick. onclick starts a course list with a type code and a name,
 * the study files screen, or the download manager.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseListActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyFilesActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LearnCenterFragment extends BaseFragment {
	/**
	 * These fields are filled by ViewUtils.inject and stay null until onCreateView has run.
	 */
	@ViewInject(R.id.rl_yiwancheng)
	RelativeLayout rl_yiwancheng;
	@ViewInject(R.id.cancel_xiazai)
	ImageView cancel_xiazai;
	@ViewInject(R.id.rl_bixiu)
	RelativeLayout rl_bixiu;
	@ViewInject(R.id.rl_xuanxiu)
	RelativeLayout rl_xuanxiu;
	@ViewInject(R.id.rl_xiazai)
	RelativeLayout rl_xiazai;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learncenter, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hides the cancel icon each time the fragment starts, after injection has set the field.
		cancel_xiazai.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The annotation binds each id listed here to this method through xUtils, so no click listener
	 * is set by hand.
	 */
	@OnClick( { R.id.rl_unstudiedbixiu,R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_yiwancheng,
			R.id.rl_xiazai, R.id.rl_studyfiles,R.id.rl_studyfiles_new })
	public void onclick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_unstudiedbixiu:// 未学必修
			// The course-list cases differ only in type code and name. Following the case
			// comments, the codes are 0 unstudied required, 1 my required, 2 my elective and 3
			// completed, and each name comes from a string resource.
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("name", getResources().getString(R.string.unstudiedbixiu));
			startActivity(intent);
			break;
		case R.id.rl_bixiu:// 我的必修
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("name", getResources().getString(R.string.bixiu));
			startActivity(intent);
			break;
		case R.id.rl_xuanxiu:// 我的选修
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("name", getResources().getString(R.string.xuanxiu));
			startActivity(intent);
			break;
		case R.id.rl_yiwancheng:// 已完成
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("name", getResources().getString(R.string.yiwancheng));
			startActivity(intent);
			break;
		case R.id.rl_studyfiles:// 学习资料
			intent = new Intent(ctx, StudyFilesActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_xiazai:// 下载管理
			intent = new Intent(ctx, DownloadManagerActivity.class);
			startActivity(intent);
			break;
		}
	}
}
