/*
 * An ImageView that drags an overlay window with the finger and snaps it to the left or right edge
 * on release. A release at exactly the start point counts as a click. The layout params come from
 * the application object, so every instance moves the same shared params.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

/**
 * 侧边悬浮菜单
 */
public class FloatView extends ImageView {

	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private float mStartX;
	private float mStartY;
	private WindowManager.LayoutParams windowManagerParams;// 悬浮菜单的一些参数
	private int width;
	private View.OnClickListener mClickListener;
	private WindowManager windowManager;
	private Context context;

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取LayoutParams对象。方便后期调用。
		windowManagerParams = ((MyApplication) this.getContext()
				.getApplicationContext()).getWindowParams();
	}

	public FloatView(Context context) {
		super(context);
		windowManagerParams = ((MyApplication) this.getContext().getApplicationContext()).getWindowParams();
	}

	/**
	 * Only this constructor sets width and windowManager, which the drag and snap math and changeY
	 * rely on.
	 */
	public FloatView(Context context, int width, WindowManager windowManager) {
		super(context);
		this.context = context;
		this.width = width;
		this.windowManager = windowManager;
		windowManagerParams = ((MyApplication) this.getContext().getApplicationContext()).getWindowParams();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//获取状态栏高度
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		
		// 获取相对屏幕的坐标
		x = width - event.getRawX();
		// x counts back from width, so width 1080 and raw X 1000 give x 80, while y is measured
		// below the status bar.
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对view的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();
			// The start point is saved in the same adjusted coordinates, so the release test
			// compares like with like.
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 更新浮动窗口位置参数
			windowManagerParams.x = (int) (x - mTouchX);

			changeY();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition();
			mTouchY = mTouchX = 0;
			// Equality is exact, so any movement of one pixel means no click.
			if(x - mStartX == 0 && y - mStartY == 0){
				if(mClickListener !=null)
					mClickListener.onClick(this);
			}
			break;
		}
		// Always returning true consumes the gesture, so the move and up events keep arriving.
		return true;
	}

	private void updateViewPosition() {
		int tempX = 0;
		// With width 1080, an offset of 600 (at least 540) snaps to 1080, while 300 snaps to 0.
		if ((int) (x - mTouchX) >= (width / 2)) {
			tempX = width;
		} else {
			tempX = 0;
		}

		windowManagerParams.x = tempX;

		changeY();
	}

	/**
	 * The listener is not passed to View, so only the ACTION_UP test in onTouchEvent ever calls
	 * it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// 把监听器保存下来
		mClickListener = l;
	}

	/**
	 * 更新y坐标。这个方法在两处调用。
	 * 
	 */
	private void changeY() {
		// 更新浮动窗口位置参数
		windowManagerParams.y = (int) (y - mTouchY);// 相对于屏幕顶部的坐标
		// 更新小悬浮窗的位置
		windowManager.updateViewLayout(this, windowManagerParams);
	}

}
