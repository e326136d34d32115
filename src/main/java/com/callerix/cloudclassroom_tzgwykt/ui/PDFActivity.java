/*
 * Opens a local PDF file as a scrolling list of pages with a "current/total" counter. The int
 * extra "type" picks the source: 0, also used when the extra is absent, builds the path from the
 * resource directory and the "name" extra under a fixed title, while any other value takes the
 * path from "PDFStr" and the title from "scoName". onCreate resolves the path and then calls
 * openOtherPdf. That method opens the file through getPdfCore and hands the document to a
 * RePdfAdapter.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.RePdfAdapter;
import com.callerix.pdf.MuPDFCore;

import java.io.File;

public class PDFActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private RePdfAdapter listViewAdapter;
	private TextView tvOtherPdfPage;
	private LayoutInflater mInflater;
    /**
     * Container passed to RePdfAdapter instead of the list itself.
     */
    private RelativeLayout view;
    private int type;
    private TextView tView;
    private String pathString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_pdf );
        mInflater = getLayoutInflater();
        findView();
        type = getIntent().getIntExtra("type", 0);
        if (type==0) {
        	String name = getIntent().getStringExtra("name");
			pathString = MyApplication.getResourceDir()+"/"+name;
			tView.setText("资料");
		}else {
			String title = getIntent().getStringExtra("scoName");
			tView.setText(title);
			pathString = getIntent().getStringExtra("PDFStr");
		}
        // The file is opened synchronously on the UI thread during onCreate, before the first
        // frame is drawn.
        openOtherPdf(pathString);
    }
	private void findView() {
		tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		mListView = (ListView) findViewById(R.id.lv_pdf);
		view = (RelativeLayout) findViewById(R.id.rl_other_pdf);
		tvOtherPdfPage = (TextView) findViewById(R.id.tv_pdf_page);
		iv_back.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
		default:
			break;
		}
	}
    /* 通过路径获取PDF文档打开句柄 */
    private MuPDFCore getPdfCore(String pdfPath) throws Exception {
    	MuPDFCore core = null;
    	String fileName = null;
		int lastSlashPos = pdfPath.lastIndexOf('/');
        fileName = new String(lastSlashPos == -1
                    ? pdfPath
                    : pdfPath.substring(lastSlashPos+1));
        core = new MuPDFCore(this,pdfPath);
        // Zero pages is treated like a failed open by returning null, which shows the first error
        // dialog.
        if (core != null && core.countPages() == 0) {
            core = null;
        }
        return core;
    }
    private void openOtherPdf(String path){
        File file = new File(path);
        MuPDFCore core;
        try {
            core = getPdfCore(file.getAbsolutePath());
            if(core == null) {
                new AlertDialog.Builder(this).setMessage("解析文件错误1!")
                    .setPositiveButton( "确定", null )
                    .show();
            } else {
                listViewAdapter = new RePdfAdapter(mInflater,core,view);
                mListView.setAdapter(listViewAdapter);
                // The counter starts at page 1 of the adapter's item count, for example "1/8",
                // before any scroll event arrives.
                tvOtherPdfPage.setText("1/" + listViewAdapter.getCount());
            }
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                 public void onScrollStateChanged(AbsListView view, int scrollState) {
                	 switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							
						}
                 }
                 @Override
                 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                     // Zero-based firstVisibleItem plus one gives the page number at the top of
                     // the list.
                     tvOtherPdfPage.setText((firstVisibleItem+1)+ "/" + totalItemCount);
                 }
            });
        } catch (Exception e) {
            // Exceptions thrown while opening the document end here and show the second error
            // dialog; the list stays empty.
            new AlertDialog.Builder(this)
            .setMessage("解析文件错误2!")
            .setPositiveButton( "确定", null )
            .show();
        }
    }
}
