/*
 * Shows a course's comment list inside the course detail activity's pager, and lets the user rate
 * the course. Loading runs through downloadJson and then getFileJson: the server reply is
 * downloaded to a JSON file in the user's json directory, read back, parsed with Gson and merged
 * into the shared list the adapter shows. Pulling from the end asks for the page after the last
 * shown comment id. A header shows either the rating prompt or the user's own rating. Picking
 * stars or tapping edit builds a popup through initPopup, whose button calls submitComment; on
 * success the handler switches the header to the user's rating.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.EvaluateAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Comment;
import com.callerix.cloudclassroom_tzgwykt.bean.CommentBean;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseFragment {

	private LayoutInflater mInflater;
	private ListView mListView;
	private EvaluateAdapter evaluateAdapter;
	private CourseDetailOneActivity parentActivity;
	private LinearLayout ll_main;
	private PopupWindow mPopupWindow;
	private RatingBar rb_pop;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Header rating bar the user taps to start a rating; it is put back to 0 after each pick.
	 */
	RatingBar rb_t;
	/**
	 * Header rating bar that shows the user's existing rating, capped at 5 stars.
	 */
	RatingBar rb;
	private TextView tv_poptitle;
	private EditText et_comment;
	LinearLayout ll_pj;
	RelativeLayout ll_mypj;
	TextView tv_edit;

	/**
	 * Message 0 is sent only after a successful submit; it swaps the prompt for the user's own
	 * rating and shows EvaluateRating.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ll_pj.setVisibility(View.GONE);
				ll_mypj.setVisibility(View.VISIBLE);
				rb.setRating(EvaluateRating);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Star count shared by the header bar, the popup and the submit result; the server value
	 * stored in getFileJson is not capped, unlike what rb shows.
	 */
	private int EvaluateRating;
	private String evaluateTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be CourseDetailOneActivity; any other host throws
		// ClassCastException here.
		this.parentActivity = (CourseDetailOneActivity) this.getActivity();
		this.mInflater = (LayoutInflater) this.ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_evaluate, null);
		// Must run before the listener setup below, because it assigns mPullRefreshListView and
		// mListView.
		findView(view);
		// 上拉加载数据往下添加
		mPullRefreshListView
		.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@SuppressLint("NewApi")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pages are keyed by the id of the last shown comment, for example a list ending
				// with id 42 calls downloadJson("42"), which appends; an empty list asks again for
				// the first page.
				if (list.size() > 0) {
					downloadJson(list.get(list.size() - 1).getId() + "");
				} else {
					downloadJson("");
				}
			}
		});
		// The adapter starts on this list instance; getFileJson replaces the list on a first-page
		// load, so it always hands the current one back through refresh.
		evaluateAdapter = new EvaluateAdapter(ctx, list);

		View TitleView = infoTitleView();
		// The header is added before setAdapter so it sits above the comments at position 0.
		mListView.addHeaderView(TitleView);
		mListView.setAdapter(evaluateAdapter);
		// 获取数据
		downloadJson("");
		//处理上下滚动
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only when scrolling stops does the activity title follow the list: shown at the
				// top, hidden otherwise.
				case OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					if(mListView.getFirstVisiblePosition()==0){
						parentActivity.showTitle();
					}else{
						parentActivity.hideTitle();
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}
		});
		return view;
	}

	/**
	 * File written by the latest downloadJson call; both callbacks pass it to getFileJson.
	 */
	private String target;
	private void downloadJson(final String comment_id) {
		// The first page and later pages use separate files, so the first-page cache stays intact
		// while paging and can be shown with no network.
		if(TextUtils.isEmpty(comment_id)){
			target = MyApplication.getUserJsonDir() + "/comment.json";
		}else{
			target = MyApplication.getUserJsonDir() + "/comment1.json";
		}

		// The cached file is parsed after success, and for a first load also after failure and with
		// no network. A failed page is not read again: comment1.json still holds the last page
		// shown, which would be appended twice.
		if (netWorkUtil.isNetworkAvailable()) {
			// The loading dialog is shown only while this fragment is visible.
			if (parentActivity.dialog_loading != null && isVisible()) {
				parentActivity.dialog_loading.show();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("course_id", parentActivity.course_id);
			params.addBodyParameter("comment_id", comment_id);
			params.addBodyParameter("user_id", user_id);
			netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
					"http://edu-portal.example/tm/device/comment!list.do",
					target, params, true, true,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// The dialog is dismissed only when the pager is on item 2.
							if (parentActivity.dialog_loading != null
									&& parentActivity.dialog_loading.isShowing()
									&& parentActivity.mPageVp.getCurrentItem() == 2) {
								parentActivity.dialog_loading.dismiss();
							}
							getFileJson(target,comment_id);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (parentActivity.dialog_loading != null
									&& parentActivity.dialog_loading.isShowing()
									&& parentActivity.mPageVp.getCurrentItem() == 2) {
								parentActivity.dialog_loading.dismiss();
							}
							if (TextUtils.isEmpty(comment_id)) {
								getFileJson(target,comment_id);
							} else {
								mPullRefreshListView.onRefreshComplete();
							}
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					});

		} else {
			if (parentActivity.dialog_loading != null
					&& parentActivity.dialog_loading.isShowing()
					&& parentActivity.mPageVp.getCurrentItem() == 2) {
				parentActivity.dialog_loading.dismiss();
			}
			if (TextUtils.isEmpty(comment_id)) {
				getFileJson(target,comment_id);
			} else {
				mPullRefreshListView.onRefreshComplete();
			}
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
	}

	/**
	 * 获取本地文件内容
	 * @param target 文件地址
	 * @param comment_id
	 */
	protected void getFileJson(String target,String comment_id) {
		// A missing file or text that is not JSON shows the error toast and leaves the list as it
		// was.
		String json = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			CommentBean mBean = gson.fromJson(json, CommentBean.class);
			// A status other than 1 leaves the list unchanged. The height update below still runs.
			if (mBean.getStatus()==1) {
				// An empty id marks a first-page load, so earlier pages are dropped; otherwise the
				// new comments are appended.
				if(TextUtils.isEmpty(comment_id)){
					list = new ArrayList<Comment>();
				}
				List<Comment> comment = mBean.getComment();
				mycomment = mBean.getMycomment();
				// The header shows the user's own rating only when the returned mycomment carries
				// the same realname as this user; otherwise it shows the prompt.
				if(mycomment!=null&&mycomment.getRealname()!=null&&mycomment.getRealname().equals(realname)){//我已经参与评论了
					ll_pj.setVisibility(View.GONE);
					ll_mypj.setVisibility(View.VISIBLE);
					int score = (int) mycomment.getScore();
					EvaluateRating= (int) mycomment.getScore();
					evaluateTV = mycomment.getComment();
					// Only the displayed stars are capped: a score of 7 shows 5 stars, while
					// EvaluateRating keeps 7 and prefills the popup with it.
					if(score>5){
						score = 5;
					}
					rb.setNumStars(5);
					rb.setMax(5);
					rb.setRating(score);
				}else{
					ll_pj.setVisibility(View.VISIBLE);
					ll_mypj.setVisibility(View.GONE);
				}
				for (int i = 0; i < comment.size(); i++) {
					list.add(comment.get(i));
				}
				evaluateAdapter.refresh(list);
			}else {
				UIs.showToast_bottom(ctx, R.string.getdata_err);
			}
			// After 300 ms the activity gets index 3 and the current comment count.
			ll_pj.postDelayed(new Runnable() {
				@Override
				public void run() {
					parentActivity.setHeight(3,list.size());
				}
			}, 300);
		}else{

			UIs.showToast_bottom(ctx, R.string.getdata_err);
		}
		// The pull indicator is released whatever the file held.
		mPullRefreshListView.onRefreshComplete();
	}


	private Comment mycomment;
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	private List<Comment> list = new ArrayList<Comment>();
	private boolean scrollFlag = false;// 标记是否滑动

	private void findView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		mListView = mPullRefreshListView.getRefreshableView();

	}


	/**
	 * Builds a new popup on each call, sized to three quarters of the screen width, for example
	 * 810 px on a 1080 px display, and prefilled with evaluateTV and EvaluateRating.
	 */
	public void initPopup() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		ctx.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		int width = dpMetrics.widthPixels;
		View popview=LayoutInflater.from(ctx).inflate(R.layout.popup_evaluate, null);
		mPopupWindow = new PopupWindow(popview,width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.white));
		mPopupWindow.setAnimationStyle(R.style.main_tab_but_linear);
		Button iv_sub = (Button) popview.findViewById(R.id.iv_sub);
		rb_pop = (RatingBar) popview.findViewById(R.id.rb_pop);
		et_comment = (EditText) popview.findViewById(R.id.et_comment);
		et_comment.setText(evaluateTV);
		rb_pop.setRating(EvaluateRating);
		// This must follow the rb_pop line: resetting rb_t fires BigRatingBarChangeListener, which
		// rewrites EvaluateRating from the new rating.
		rb_t.setRating(0);
		tv_poptitle = (TextView) popview.findViewById(R.id.tv_title);
		rb_pop.setOnRatingBarChangeListener(new RatingBarChangeListener());
		iv_sub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup closes before the request starts; the fields it filled are still read
				// by submitComment.
				mPopupWindow.dismiss();
				submitComment();
			}
		});
	}

	/**
	 * 发送评论
	 */
	protected void submitComment() {
		if (!netWorkUtil.isNetworkAvailable()) {
		} else {
			parentActivity.dialog_loading.show();
			final int score = (int) rb_pop.getRating();
			final String content = et_comment.getText().toString();
			RequestParams params = new RequestParams();
			params.addBodyParameter("course_id", parentActivity.course_id);
			params.addBodyParameter("comment", content);
			params.addBodyParameter("score", score+"");
			params.addBodyParameter("user_id", user_id);
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
					"http://edu-portal.example/tm/device/comment!send.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							parentActivity.dialog_loading.dismiss();
							// Only a reply body of exactly "1" counts as success; any other body
							// shows the failure toast.
							if(responseInfo.result.equals("1")){
								UIs.showToast_bottom(ctx, "提交评论成功！");
								// The stored values prefill the popup the next time edit is
								// tapped, and the handler shows the new rating.
								evaluateTV = content;
								EvaluateRating = score;
								handler.sendEmptyMessage(0);
							}else{
								UIs.showToast_bottom(ctx, "提交评论失败！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							parentActivity.dialog_loading.dismiss();
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					});
		}
	}



	/**
	 * Builds the list header; both areas stay hidden until getFileJson decides which one applies.
	 */
	private View infoTitleView() {// 初始化头部
		View title_view = LayoutInflater.from(ctx).inflate(R.layout.fragment_evaluate_top, null);
		ll_pj = (LinearLayout) title_view.findViewById(R.id.ll_pj);
		ll_mypj = (RelativeLayout) title_view.findViewById(R.id.ll_mypj);
		tv_edit = (TextView) title_view.findViewById(R.id.tv_edit);
		rb = (RatingBar) title_view.findViewById(R.id.rb);
		rb_t = (RatingBar) title_view.findViewById(R.id.rb_t);
		ll_pj.setVisibility(View.GONE);
		ll_mypj.setVisibility(View.GONE);
		rb_t.setOnRatingBarChangeListener(new BigRatingBarChangeListener());

		// Edit reopens the popup with the user's current text and rating.
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			}
		});
		return title_view;
	}

	/**
	 * 评论
	 */
	class BigRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener{
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			boolean userCourseHave = parentActivity.userCourseHave;
			switch ((int) rating) {
			case 0:
				EvaluateRating = 0;

				break;
			case 1:
				EvaluateRating = 1;
				break;
			case 2:
				EvaluateRating = 2;
				break;
			case 3:
				EvaluateRating = 3;
				break;
			case 4:
				EvaluateRating = 4;
				break;
			case 5:
				EvaluateRating = 5;
				break;
			}
			if (userCourseHave&&EvaluateRating!=0) {
				evaluateTV = "";
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			}else {
				if(userCourseHave&&EvaluateRating==0){
					rb_t.setRating(0);
				}else{
					rb_t.setRating(0);
					UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * Sets the popup title from the chosen star count; a rating of 0 leaves the title as it was.
	 */
	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			switch ((int) rating) {
			case 1:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_one));
				break;
			case 2:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_two));
				break;
			case 3:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_three));
				break;
			case 4:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_four));
				break;
			case 5:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_five));
				break;
			}

		}

	}

	/**
	 * During a move, shows the activity title only when the view is scrolled to 0, the distance is
	 * over 10 px and courseware_type is 1; otherwise hides it.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int lastY = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指第一次接触屏幕时，初始化
				lastY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指接触屏幕并且滑动时的处理逻辑
				int y = (int) event.getY();
				// 判断是否拉到头部
				int scrollY = view.getScrollY();
				int requiredHeadMoveDis = y - lastY;
				if (scrollY == 0 && requiredHeadMoveDis > 10 && parentActivity.courseware_type == 1) {
					// 向下移动下拉
					parentActivity.showTitle();
				}else {
					parentActivity.hideTitle();
				}

				break;

			default:
				break;

			}
			// Returning false leaves the touch for the view's own handling.
			return false;
		}
	}
}
