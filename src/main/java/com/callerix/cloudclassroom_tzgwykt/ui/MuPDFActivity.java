/*
 * Any failure to open the file is treated the same way: no path, a constructor exception, or a
 * document with zero pages leaves core null. In that case an alert is shown and the list stays
 * empty. Otherwise RePdfAdapter supplies the rows, and the scroll listener keeps the page label in
 * step with the first visible row.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.RePdfAdapter;
import com.callerix.pdf.MuPDFCore;

/**
 * Shows the PDF file named by the intent data (a file path) with the "name" extra as title,
 * one page per list row like PDFActivity.
 */
public class MuPDFActivity extends Activity implements View.OnClickListener {
	private ListView mListView;
	private TextView tvPdfPage;
	private RelativeLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mu_pdf);
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_pdf);
		view = (RelativeLayout) findViewById(R.id.rl_other_pdf);
		tvPdfPage = (TextView) findViewById(R.id.tv_pdf_page);
		String name = getIntent().getStringExtra("name");
		tView.setText(name == null ? "" : name);
		Uri uri = getIntent().getData();
		openPdf(uri == null ? null : uri.getPath());
	}

	private void openPdf(String path) {
		MuPDFCore core = null;
		try {
			if (path != null) {
				core = new MuPDFCore(this, path);
				// A document that opens but has no pages is rejected like an unreadable one.
				if (core.countPages() == 0) {
					core = null;
				}
			}
		} catch (Exception e) {
			core = null;
		}
		if (core == null) {
			// Only the dialog is shown, and the activity stays open until the back icon is
			// pressed.
			new AlertDialog.Builder(this).setMessage("解析文件错误!")
					.setPositiveButton("确定", null).show();
			return;
		}
		RePdfAdapter adapter = new RePdfAdapter(getLayoutInflater(), core, view);
		mListView.setAdapter(adapter);
		// The label is set before any scrolling; for example, 10 pages give "1/10".
		tvPdfPage.setText("1/" + adapter.getCount());
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The label is one-based from the first visible row, for example index 3 of 10
				// rows gives "4/10"; with zero rows the previous text is kept.
				if (totalItemCount > 0) {
					tvPdfPage.setText((firstVisibleItem + 1) + "/" + totalItemCount);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
