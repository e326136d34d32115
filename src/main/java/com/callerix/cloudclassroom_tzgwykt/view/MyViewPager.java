package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off ({@link #setNoScroll(boolean)}); pages then change
 * only through setCurrentItem, and touches go to the page content.
 */
public class MyViewPager extends ViewPager {
	private boolean noScroll = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepting leaves the touch with the page content, so the pager cannot start a
		// swipe.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming the event means the pager never drags, but setCurrentItem still changes
		// pages.
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
