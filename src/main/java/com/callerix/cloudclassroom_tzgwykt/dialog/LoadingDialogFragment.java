/*
 * Builds a cancelable loading dialog from a custom style and layout, managed as a support
 * DialogFragment.
 */
package com.callerix.cloudclassroom_tzgwykt.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callerix.cloudclassroom_tzgwykt.R;

public class LoadingDialogFragment extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.mydialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Lets the back key dismiss the dialog; nothing here stops the work running behind it.
        dialog.setCancelable(true);
		return dialog;
	}
	
}
