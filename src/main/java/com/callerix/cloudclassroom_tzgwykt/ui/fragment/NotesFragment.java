/*
 * Lets the user view and save a personal note for the course shown by the CourseDetailOneActivity
 * host. On view creation it sizes the note area from heights taken from the host, loads the saved
 * note into the edit box when online, and reports its content height to the host as page 4. Save
 * posts the edited text only when the host reports the user has joined the course and the network
 * is available. The host's loading dialog is shown before each request and closed by both of that
 * request's callbacks.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 笔记
 */
@SuppressLint("NewApi")
@TargetApi(3)
public class NotesFragment extends BaseFragment implements View.OnClickListener {
	private CourseDetailOneActivity parentActivity;
	private EditText et_advise;
	private TextView tv_save;
	private RelativeLayout rl_note;
	private LinearLayout ll_scroll;
	/**
	 * Copied from the host in onAttach; the note area's height is this minus otherHeightTop.
	 */
	private int ohterHeight;
	private int otherHeightTop;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the host and its heights are ready when the view
		// is built. The heights are read once, so later changes on the host are not seen.
		parentActivity = (CourseDetailOneActivity) getActivity();
		ohterHeight = parentActivity.ohterHeight;
		otherHeightTop = parentActivity.otherHeightTop;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates with mInflater from onAttach, not the inflater passed in.
		View notesView = mInflater.inflate(R.layout.fragment_note, null);
		tv_save = (TextView) notesView.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_advise = (EditText) notesView.findViewById(R.id.et_advise);
		rl_note = (RelativeLayout) notesView.findViewById(R.id.rl_note);
		ll_scroll = (LinearLayout) notesView.findViewById(R.id.ll_scroll);
		MyApplication.getHeight();
		int width = MyApplication.getWidth();
		
		// Full screen width; the height is the gap between the host's two heights, e.g. 1200 - 400
		// = 800 px.
		this.rl_note.setLayoutParams(new LinearLayout.LayoutParams(width, ohterHeight-otherHeightTop));
		if (netWorkUtil.isNetworkAvailable()) {
			// The dialog is shown only when a request is sent, because only that request's
			// callbacks dismiss it.
			parentActivity.dialog_loading.show();
			getNotes();
		} else {
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
		
		// The 300 ms delay lets layout finish before ll_scroll is measured; 4 is this page's
		// number for setHeight.
		ll_scroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentActivity.setHeight(4,ll_scroll.getHeight());
			}
		}, 300);
		et_advise.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Stops the parent containers from taking over move gestures, so the EditText can
	            // scroll its own text. Returning false still lets the EditText handle the touch.
	            v.getParent().requestDisallowInterceptTouchEvent(true);
	            return false;
	        }
	    });
		return notesView;
	}

	private void getNotes() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://portal.example/tm/device/course_note.do", params,
				new RequestCallBack<String>() {
					
					private String result;
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parentActivity.dialog_loading.dismiss();
						// The raw response body is used as the note text.
						result = responseInfo.result;
						et_advise.setText(result);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						parentActivity.dialog_loading.dismiss();
						// On failure the box is emptied rather than showing stale text.
						result = "";
						et_advise.setText(result);
					}
				});
	}
	private void setNotes(String str) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);
		params.addBodyParameter("note", str);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://portal.example/tm/device/course_note!save.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parentActivity.dialog_loading.dismiss();
						// A body of exactly "1" means saved; any other body shows the error toast.
						if (responseInfo.result.equals("1")) {
							UIs.showToast(ctx, R.string.note_save_ok, Toast.LENGTH_SHORT);
						}else {
							UIs.showToast(ctx, R.string.note_save_err, Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						parentActivity.dialog_loading.dismiss();
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// Saving requires userCourseHave on the host; otherwise a toast asks the user to join
			// the course.
			if (parentActivity.userCourseHave) {
				if (netWorkUtil.isNetworkAvailable()) {
					String str = et_advise.getText().toString();
					parentActivity.dialog_loading.show();
					setNotes(str);
				} else {
					UIs.showToast_bottom(ctx, R.string.network_not_available);
				}
			} else {
				UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent e) {
			int y = 0;
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int downY = (int) e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) e.getY();
				int scrollY = view.getScrollY();
				if (scrollY == 0 && moveY - y > 10) {
					int type = parentActivity.courseware_type;
				}
				break;

			default:
				break;
			}
			// Returns false, so the touched view still handles the event itself.
			return false;
		}

	}
}
