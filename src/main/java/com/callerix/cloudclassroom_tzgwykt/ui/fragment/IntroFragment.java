/*
 * Shows a course's introduction and its lecturer's avatar, name and description for a
 * CourseDetailOneActivity host. onCreateView fills the views from the host's course, or from the
 * application's course when the host has none, and clamps the intro text to five lines. onStart
 * then shows an expand toggle only when the text needs more lines, and each tap animates the text
 * height between five lines and its full length. After the first layout and after each toggle, it
 * passes a page number and the height of the scrolling container to the host's setHeight.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 课程简介和主讲人简介
 */
public class IntroFragment extends BaseFragment {
	private ImageView expand_view;
	private TextView tv_intro;
	private FragmentActivity ctx;
	private CourseDetailOneActivity parentActivity;
	private LinearLayout ll_scroll;
	/**
	 * Number of intro lines shown while collapsed. It sets the initial height and the collapse
	 * target, and the line count is compared with it to decide whether the toggle appears.
	 */
	int maxDescripLine = 5;
	/**
	 * First argument passed to the host's setHeight after a toggle: 1 after expanding, 5 after
	 * collapsing.
	 */
	int currentPage =1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		// The cast requires the host to be a CourseDetailOneActivity. onCreate runs before
		// onCreateView, so parentActivity is set by the time mCourse is read there.
		parentActivity = (CourseDetailOneActivity)getActivity();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posting delays the line-count check until the queued layout has run, so getLineCount
		// reflects the wrapped text.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int count = tv_intro.getLineCount();
				if (count > maxDescripLine) {
					expand_view.setVisibility(View.VISIBLE);

				} else {
					expand_view.setVisibility(View.GONE);
				}
			}
		});
		expand_view.setOnClickListener(new View.OnClickListener() {
			// Toggle state kept by the listener. It starts false, so the first tap expands.
			boolean isExpand;
			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				// Stops any running height animation, so startValue is the height the text has
				// reached so far.
				tv_intro.clearAnimation();
				final int startValue = tv_intro.getHeight();
				int endValue = 0;
				int duration = 100;
				if (isExpand) {
					// 向下展开
					endValue = tv_intro.getLineHeight()
							* tv_intro.getLineCount();
					RotateAnimation animation = new RotateAnimation(0, 180,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					animation.setFillAfter(true);
					expand_view
							.setBackgroundResource(R.drawable.btn_group_close);
					currentPage=1;
				} else {
					// 向上折叠
					endValue = tv_intro.getLineHeight() * maxDescripLine;
					RotateAnimation animation = new RotateAnimation(180, 0,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					animation.setFillAfter(true);
					expand_view
							.setBackgroundResource(R.drawable.btn_group_open);
					currentPage=5;
				}
				// The distance is negative when collapsing. For example, going from 480 px to 40 ×
				// 5 = 200 px gives -280.
				final int distance = endValue - startValue;
				Animation innerAnimation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						// Called each frame with interpolatedTime running from 0 to 1. In the
						// example above, at 0.5 the height is 480 + (-280 × 0.5) = 340 px.
						tv_intro.setHeight((int) (startValue + distance
								* interpolatedTime));
					}
				};
				innerAnimation.setDuration(duration);
				tv_intro.startAnimation(innerAnimation);
				
				// The 200 ms delay is longer than the 100 ms animation, so ll_scroll is measured
				// after the text has reached its final height.
				ll_scroll.postDelayed(new Runnable() {
					@Override
					public void run() {
						parentActivity.setHeight(currentPage,ll_scroll.getHeight());
					}
				}, 200);
			}
		});

		// Initial report to the host as page 1, delayed 300 ms so the first layout has finished.
		this.ll_scroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentActivity.setHeight(1,ll_scroll.getHeight());
			}
		}, 300);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View introView = inflater.inflate(R.layout.fragment_intro, null);
		expand_view = (ImageView) introView.findViewById(R.id.expand_view);
		tv_intro = (TextView) introView.findViewById(R.id.tv_intro);
		ImageView iv_avatar = (ImageView) introView.findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) introView.findViewById(R.id.tv_introduce_name);
		TextView tv_detail = (TextView) introView
				.findViewById(R.id.tv_introduce_detail);
		ScrollView mScrollView = (ScrollView) introView.findViewById(R.id.scrollView);
		ll_scroll = (LinearLayout) introView.findViewById(R.id.ll_scroll);
		// Falls back to the course held by MyApplication when the host's mCourse is null.
		if(parentActivity.mCourse == null){
			parentActivity.mCourse = MyApplication.getmCourse();
		}
		String course_introduction = "";
		String lecturer_avatar = "";
		String lecturer = "";
		String lecturer_introduction = "";
		// Exceptions here are swallowed. Fields read before the failure keep their values and the
		// rest stay empty; for example, a null mCourse leaves all four strings empty.
		try {
			course_introduction = parentActivity.mCourse
					.getCourse_introduction();
			lecturer_avatar = parentActivity.mCourse.getLecturer_avatar();
			lecturer = parentActivity.mCourse.getLecturer();
			lecturer_introduction = parentActivity.mCourse
					.getLecturer_introduction();
		} catch (Exception e) {
		}
		tv_intro.setText(course_introduction);
		// Starts collapsed at five lines' height; onStart decides whether the toggle is needed.
		tv_intro.setHeight(tv_intro.getLineHeight() * maxDescripLine);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		try {
			String url = "http://portal.example/tm"+lecturer_avatar;
			// Only the last path segment is URL-encoded, so the slashes in the avatar path stay
			// intact. URLEncoder turns a space into "+".
			String fileName = URLEncoder.encode(getFileName(url), "UTF-8");
			// Swaps the raw file name in the URL for its encoded form.
			String imgUrl = url.replace(getFileName(url), fileName);
			bitmapUtils.display(iv_avatar, imgUrl);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		tv_name.setText(lecturer);
		tv_detail.setText(lecturer_introduction);
		mScrollView.setOnTouchListener(new TouchListenerImpl());
		
		
		return introView;
	}
	/**
     * 从url中解析出文件名
     * @param oldFileName
     * @return
     */
    public String getFileName(String oldFileName) {
    	// Splits on "/" and returns the last segment, e.g. "a/b/c.jpg" gives "c.jpg". A string
    	// with no slash gives one element, so the result is "". Trailing empty segments are
    	// dropped by split, so "a/b/" gives "b".
    	String[] temp = oldFileName.split("/");
    	String fileName = "";
    	if(temp.length > 1){
    		fileName = temp[temp.length-1];
    	}
		return fileName;
    }
    private class TouchListenerImpl implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent e) {
			int y = 0;
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int downY = (int)e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int)e.getY();
				int scrollY = view.getScrollY();
				if(scrollY == 0 && moveY-y > 10){
					int type = parentActivity.courseware_type;
				}
				break;

			default:
				break;
			}
			// Returns false, so the ScrollView still receives the event and scrolls as usual.
			return false;
		}
    	
    }
}
