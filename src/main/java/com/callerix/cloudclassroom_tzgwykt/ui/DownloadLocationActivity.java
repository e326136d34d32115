/*
 * Lets the user pick which storage a download goes to, showing total and free space for the
 * built-in card and, when one is mounted, a second SD card. The choice is stored as the boolean
 * "isStorage" in the shared preferences sp: true for the first option (cb), false for the second
 * card (cb2). The two check boxes act like a radio pair: a change listener unchecks the other box
 * and saves the flag, and a click listener stops the user from unchecking the box that is already
 * selected.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.SdCardUtils;

public class DownloadLocationActivity extends BaseActivity {
	/**
	 * Editor over sp that every handler below writes "isStorage" through, committing after each
	 * put.
	 */
	private SharedPreferences.Editor editor;
	private CheckBox cb, cb2;
	private TextView tv_size1, tv_size2;
	private RelativeLayout rl_sd_storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_location);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.download_loaction_manage);
		cb = (CheckBox) findViewById(R.id.cb);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		tv_size1 = (TextView) findViewById(R.id.tv_size1);
		tv_size2 = (TextView) findViewById(R.id.tv_size2);
		rl_sd_storage = (RelativeLayout) findViewById(R.id.rl_sd_storage);

		editor = sp.edit();

		// The same format string is used for both cards, filled with a total size and then an
		// available size from SdCardUtils.
		tv_size1.setText(getResources().getString(
				R.string.download_loaction_size,
				SdCardUtils.getTotalMemorySize(),
				SdCardUtils.getAvailableMemorySize()));

		// The second card's row is shown only while that card is mounted, so cb2 can only be
		// reached when a second card is present.
		if (SdCardUtils.isSecondSDcardMounted(this)) {
			// 二级sd卡开启
			rl_sd_storage.setVisibility(View.VISIBLE);
			tv_size2.setText(getResources().getString(
					R.string.download_loaction_size,
					SdCardUtils.getTotalSecondMemorySize(this),
					SdCardUtils.getAvailableSecondMemorySize(this)));

		} else {
			// 二级sd卡被卸载
			rl_sd_storage.setVisibility(View.GONE);

		}
		// The second-card choice is restored only if it was saved and the second card is
		// mounted; any other case falls back to the first option and writes true back, so the stored
		// flag always matches the boxes.
		if (!sp.getBoolean("isStorage", true)
				&& SdCardUtils.isSecondSDcardMounted(this)) {
			cb.setChecked(false);
			cb2.setChecked(true);
			editor.putBoolean("isStorage", false);
			editor.commit();
		} else {
			cb.setChecked(true);
			cb2.setChecked(false);
			editor.putBoolean("isStorage", true);
			editor.commit();
		}

		// Checking cb clears cb2. Clearing cb2 fires cb2's listener with false, which does
		// nothing, so the flag ends up true.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					cb2.setChecked(false);
					cb.setChecked(true);
					editor.putBoolean("isStorage", true);
					editor.commit();
				}
			}
		});
		// CheckBox toggles its state before onClick runs, so false here means the user has just
		// unchecked the selected box. Checking it again keeps one box selected, and that also
		// fires the change listener above.
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked() == false) {
					cb.setChecked(true);

					editor.putBoolean("isStorage", true);
					editor.commit();
				}

			}
		});
		// Mirrors cb's listener: selecting the second card clears cb and stores false.
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					cb.setChecked(false);
					cb2.setChecked(true);
					editor.putBoolean("isStorage", false);
					editor.commit();
				}
			}
		});
		// Mirrors cb's click guard, so the second card cannot be deselected by tapping it again.
		cb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked() == false) {
					cb2.setChecked(true);

					editor.putBoolean("isStorage", false);
					editor.commit();
				}

			}
		});
	}
}
