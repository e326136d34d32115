package com.callerix.cloudclassroom_tzgwykt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports its size changes, so a screen can tell when the soft keyboard opens
 * (height shrinks) or closes (height grows back).
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This also runs on the first layout, when oldw and oldh are 0, so that call is not a
		// keyboard change.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
