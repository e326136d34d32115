package com.callerix.cloudclassroom_tzgwykt.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

/**
 * 监听用户滑屏事件，根据屏幕划分横向和纵向滑动
 */
@SuppressWarnings("deprecation")
public class MyDetectorListener extends GestureDetector.SimpleOnGestureListener {
	private Activity ctx;
	private int verticalMinDistance;
	private int minVelocity;
	private int from;
	private AudioManager mAudioManager;
	// 最大声音
	private int mMaxVolume;
	// 当前声音; -1 until first read
	private int mVolume = -1;
	private PopupWindow view;
	/**
	 * Kept between flings: the first fling sets the mode, later ones act on it.
	 * number=0 既不是屏幕横向滑动也不是纵向滑动 number=1 右侧纵向滑动 number=2 左侧纵向滑动 number=3 横向滑动
	 * flag=1 当前模式 亮度 flag=2 当前模式 音量 flag=3 横向滑动 flag=0 当前模式 既不是亮度也不是音量
	 */
	private int number = 0;
	private int flag = 0;

	public MyDetectorListener(Activity ctx) {
		this.ctx = ctx;
		/** 获取系统音量对象 */
		mAudioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	/**
	 * The last two parameters receive onFling's velocities, not distances.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 获取当前的点
		float mOldX = e1.getX(), mOldY = e1.getY();
		// 获取此时触屏位置
		int y = (int) e2.getRawY();
		// 获取屏幕大小
		Display disp = ctx.getWindowManager().getDefaultDisplay();
		int windowWidth = disp.getWidth();
		int windowHeight = disp.getHeight();
		/** 判断用户是否是屏幕横向滑动 */
		if (number != 0) {
			if (flag == 1) {
				// The fraction is vertical travel over screen height, positive when moving up.
				onVolumeSlide((mOldY - y) / windowHeight);
			} else if (flag == 2) {
				onVolumeSlide((mOldY - y) / windowHeight);
			}
		} else {
			// 屏幕右侧纵向滑动
			if ((mOldX > windowWidth * 3.0 / 5.0)
					&& (Math.abs(velocityY) > Math.abs(velocityX))) {
				number = 1;
			}
			// 左侧纵向滑动
			else if ((mOldX < windowWidth * 2.0 / 5.0)
					&& (Math.abs(velocityY) > Math.abs(velocityX))) {
				number = 2;
			}
			// 屏幕横向滑动
			else if (Math.abs(velocityX) > Math.abs(velocityY)) {
				number = 3;
			}
			// 滑动判断当前手势是哪种滑动操作
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				flag = 3;
			} else {
				// 左半边屏幕纵向滑动
				if (mOldX < windowWidth / 2.0) {
					flag = 1;
				}
				// 右半边
				else {
					flag = 2;
				}
			}

		}
		number++;
		// Returns false, so the fling is not consumed here.
		return false;
	}

	/**
	 * 滑动改变音量
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// -1 marks the volume as not yet read; the read value is floored at 0.
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}
		// E.g. max 15, percent 0.2, volume 5 gives 8; the result is clamped to 0..max.
		int index = (int) (mMaxVolume * percent) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}
		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	}

}
