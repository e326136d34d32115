/*
 * Builds a bottom popup from activity_select_pic and hands its two choice buttons to the caller's
 * listener; the window itself handles only dismissal. The constructor does all setup, so the
 * caller just shows it wherever it chooses.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * 底部弹出的选择窗口：拍照 / 从相册选择 / 取消。
 * 拍照和相册两个按钮的点击交给调用者的监听（按 R.id.btn_take_photo / R.id.btn_pick_photo 区分），
 * 取消和点击窗口外只关闭窗口。
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = context.getLayoutInflater();
		mMenuView = inflater.inflate(R.layout.activity_select_pic, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One listener serves both buttons and does not dismiss the popup, so the caller must
		// dismiss it if it should close after a choice.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the window take key events such as back, which then dismisses it.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A background drawable is needed for touches outside the window to dismiss it; the
		// callers dim the screen themselves (top_view).
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
