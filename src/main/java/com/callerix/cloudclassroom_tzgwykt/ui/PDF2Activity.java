/*
 * Shows a downloadable PDF for one of two menu items and keeps the latest download on disk as a
 * fallback. onCreate reads the item name and a metadata URL from the intent, then loads that
 * item's cached file name from SharedPreferences. When online, download fetches JSON from the URL;
 * if it names a file other than the cached one, downloadPDF saves it into the JSON directory,
 * records the new name and opens it. Every other outcome goes through onFailureOpen, which opens
 * the cached file if present. openOtherPdf wraps a MuPDFCore in a list adapter and keeps a page
 * counter in step with scrolling.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.ListViewPdfAdapter;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PDF2Activity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private ListViewPdfAdapter listViewAdapter;
	private TextView tvOtherPdfPage;
	private LayoutInflater mInflater;
    private String path;
    private String name;
	/**
	 * Created in onCreate and committed only in downloadPDF's success callback.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Cached file name for the current item, or "no" when none has been stored; download compares
	 * it with the server's name and onFailureOpen builds the cached path from it.
	 */
	private String nameString;
	/**
	 * Server-relative path from the "url" field; filename below is its last segment, so
	 * "/upload/a/b.pdf" gives "b.pdf".
	 */
	private String file;
	private String filename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_pdf2 );
        mInflater = getLayoutInflater();
        name = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        findView();
        edit = sp.edit();
        // Each of the two items reads its own preference key, so their cached files are tracked
        // separately.
        if (name.equals(getResources().getString(R.string.item_bzzx))) {
        	nameString = sp.getString("name_bzzx_", "no");
		}else if (name.equals(getResources().getString(R.string.item_gywm))) {
			nameString = sp.getString("name_gywm_", "no");	
		}
        // When offline the cached copy opens at once, and the loading dialog is shown only on the
        // branch whose callbacks dismiss it.
        if (netWorkUtil.isNetworkAvailable()) {
        	 dialog_loading.show();
	        download(path);
		}else {
			onFailureOpen();
		}
    }
	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		mListView = (ListView) findViewById(R.id.lv_pdf);
		tvOtherPdfPage = (TextView) findViewById(R.id.tv_pdf_page);
		// The page counter stays hidden here even though openOtherPdf keeps updating its text.
		tvOtherPdfPage.setVisibility(View.GONE);
		iv_back.setOnClickListener(this);
		tView.setText(name);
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
        // A document with no pages is returned as null so the caller reports it like an unreadable
        // file; exceptions from the constructor reach the caller's catch.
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
                // This adapter is given the ListView itself, together with the inflater and the
                // open document.
                listViewAdapter = new ListViewPdfAdapter(mInflater,core,mListView);
                mListView.setAdapter(listViewAdapter);
                tvOtherPdfPage.setText("1/" + listViewAdapter.getCount());
            }
            // The listener is attached even when no adapter was set.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                 public void onScrollStateChanged(AbsListView view, int scrollState) {
                	 switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							
						}
                 }
                 @Override
                 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                     // firstVisibleItem is zero-based, so with the third page at the top of 12 the
                     // counter reads "3/12".
                     tvOtherPdfPage.setText((firstVisibleItem+1)+ "/" + totalItemCount);
                 }
            });
        } catch (Exception e) {
            new AlertDialog.Builder(this)
            .setMessage("解析文件错误2!")
            .setPositiveButton( "确定", null )
            .show();
        }
    }
    /**
	 * 更新文件
	 * 
	 * @param url
	 */
	public void download(String url) {
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						String json = responseInfo.result.toString();
						try {
							jsonObject = new JSONObject(json);
							// Any status other than "1" opens the cached copy, as a failed request
							// does.
							if (jsonObject.getString("status").equals("1")) {
								file = jsonObject.optString("url");
								// The file name is everything after the last '/'; a path with no
								// '/' is used whole.
								String[] split = file.split("/");
								filename = split[split.length-1];
								// A matching name means the cached copy is already current, so no
								// download happens; with the initial "no" the first fetch always
								// downloads.
								if (!nameString.equals(filename)) {
									// The server path is appended to the fixed host, and the file
									// is saved under its own name in the JSON directory.
									downloadPDF("http://portal.example/tm"+file,MyApplication.getJsonDir()+"/"+filename,filename);
								}else {
									dialog_loading.dismiss();
									onFailureOpen();
								}
							} else {
								dialog_loading.dismiss();
								onFailureOpen();
							}
						} catch (JSONException e) {
							// A malformed response opens the cached copy, as a failed request does.
							e.printStackTrace();
							dialog_loading.dismiss();
							onFailureOpen();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						onFailureOpen();
					}
				});
	}
	/**
	 * 下载PDF文件
	 *
	 * @param target
	 */
	public void downloadPDF(String url, final String target,
			final String filename) {
		netWorkUtil.getHttp().download(url, target,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The new name is stored only after the download succeeds, so a failed
						// download leaves the preference pointing at the previous file.
						if (name.equals(getResources().getString(R.string.item_bzzx))) {
							edit.putString("name_bzzx_", filename);
						}else if (name.equals(getResources().getString(R.string.item_gywm))) {
							edit.putString("name_gywm_", filename);
						}
						// commit writes synchronously, so the new name is saved before the file is
						// opened.
						edit.commit();
						dialog_loading.dismiss();
						openOtherPdf(target);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						onFailureOpen();
					}
				});
	}
	private void onFailureOpen() {
		// When nothing was stored, this looks for a file literally named "no", and the toast shows
		// unless one exists.
		File tempFile = new File(MyApplication.getJsonDir()+"/"+nameString);
		if (tempFile.exists()) {
			openOtherPdf(MyApplication.getJsonDir()+"/"+nameString);
		}else {
			UIs.showToast_bottom(ctx, "暂无文件！");
		}
	}
}
