package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callerix.cloudclassroom_tzgwykt.R;

public class MuPDFActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mu_pdf);
	}

}
