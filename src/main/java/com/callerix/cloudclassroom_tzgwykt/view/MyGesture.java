/*
 * Dismisses a showing PopupWindow on a fast horizontal fling. With from 1 the swipe must go left
 * and with from 0 it must go right.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

/**
 * 用户左右手势
 * 
 */
public class MyGesture extends GestureDetector.SimpleOnGestureListener {
	private int verticalMinDistance;
	private int minVelocity;
	private int from;
	private PopupWindow view;

	public MyGesture(PopupWindow view, int distance, int from) {
		this.view = view;
		this.from = from;
		// With distance 200, the fling must cover more than 100 px at a speed above 50.
		verticalMinDistance = distance / 2;
		minVelocity = distance / 4;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (view != null && view.isShowing()) {
			if (Math.abs(velocityX) > minVelocity) {
				if (from == 1) {
					if (e1.getX() - e2.getX() > verticalMinDistance) {
						view.dismiss();
					}
				} else if (from == 0) {
					if (e2.getX() - e1.getX() > verticalMinDistance) {
						view.dismiss();
					}
				}
			}
		}
		return true;
	}
}
