package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * Bottom sheet with one action and a cancel button (layout actionsheet, style ActionSheet).
 * The action reports button 0, cancel reports button 1; both close the sheet. Tapping outside or
 * Back cancels through the OnCancelListener.
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	private ActionSheet() {
	}

	/**
	 * @param courseType the course list type: 4 (downloaded courses) offers "删除", the other
	 *            lists "退选该课程" (the delete there unelects the course)
	 */
	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener, int courseType) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.actionsheet, null);
		TextView mContent = (TextView) layout.findViewById(R.id.content);
		TextView mCancel = (TextView) layout.findViewById(R.id.cancel);
		// Only type 4 shows the delete text, and every other value shows the unelect text.
		mContent.setText(courseType == 4 ? "删除" : "退选该课程");
		mContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionSheetSelected != null) {
					actionSheetSelected.onClick(0);
				}
				// The sheet is dismissed rather than cancelled, so cancelListener never fires for
				// either button.
				dlg.dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionSheetSelected != null) {
					actionSheetSelected.onClick(1);
				}
				dlg.dismiss();
			}
		});

		// This must come before setContentView, because Android throws if a window feature is
		// requested after content is added.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(layout);
		Window w = dlg.getWindow();
		if (w != null) {
			WindowManager.LayoutParams lp = w.getAttributes();
			// Zero offsets with full width and bottom gravity pin the sheet to the bottom edge of
			// the screen.
			lp.x = 0;
			lp.y = 0;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			w.setAttributes(lp);
		}
		// Outside taps and Back reach only cancelListener, and actionSheetSelected is not called
		// for them.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.show();
		// The dialog is returned so the caller can dismiss it when its screen goes away.
		return dlg;
	}
}
