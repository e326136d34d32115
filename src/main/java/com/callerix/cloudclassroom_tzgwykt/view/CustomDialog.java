/*
 * Builder collects a title, a message and two button texts with their listeners, all from resource
 * ids. create inflates customdialog into a CustomDialog, hides every part left unset and wires
 * each button through bindButton. create does not show the dialog; the caller shows it. Setters
 * can be called in any order, but changes made after create don't reach a dialog already built.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * Confirmation dialog in the app's own look (layout customdialog, theme mydialog). Built with
 * {@link Builder} like an AlertDialog: title, message, a positive and a negative button. A button
 * listener gets the dialog and {@link DialogInterface#BUTTON_POSITIVE} /
 * {@link DialogInterface#BUTTON_NEGATIVE}; the listener dismisses the dialog itself, a button
 * without listener just dismisses it.
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is the style resource handed to Dialog; create always passes mydialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// getText keeps any styling from the string resource, unlike getString.
			this.title = context.getText(title);
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getText(positiveButtonText);
			// A null listener is allowed, and the button then only dismisses.
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.mydialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			// Must run before setContentView, because window features can't be requested once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tvTitle = (TextView) layout.findViewById(R.id.title);
			// An unset title or message is hidden, so the layout closes up around it.
			if (title != null) {
				tvTitle.setText(title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			TextView tvMessage = (TextView) layout.findViewById(R.id.message);
			if (message != null) {
				tvMessage.setText(message);
			} else {
				tvMessage.setVisibility(View.GONE);
			}
			bindButton(dialog, (Button) layout.findViewById(R.id.confirm_btn),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.cancel_btn),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);

			Window window = dialog.getWindow();
			if (window != null) {
				// mydialog turns dimming off; a confirmation should dim what is behind it
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				window.setDimAmount(0.5f);
			}
			return dialog;
		}

		private static void bindButton(final CustomDialog dialog, Button button,
				CharSequence text, final DialogInterface.OnClickListener listener,
				final int which) {
			// A layout without this button's id is skipped silently.
			if (button == null) {
				return;
			}
			// No text means the setter was never called, so the button is hidden. With neither
			// button set, the dialog can only be closed by cancelling it, for example with back.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is fixed per button at bind time, so one listener can serve both
						// buttons and tell them apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
