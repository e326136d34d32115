/*
 * Shows a class's teaching resources in a list that switches between online and offline views,
 * with a storage bar for the offline view. onCreate reads the class id from the intent bundle and
 * builds a per-class JSON cache path. When the network is up it downloads the resource JSON to
 * that path, the parser writes it into the database through dbHelper, and the list is refilled
 * from the database. With no network, or when the download fails, the list shows whatever the
 * database already holds. The radio group toggles isonLine, which decides both which records
 * dbHelper returns and how the adapter draws them.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Resource;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeachResActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.download_bottom)RelativeLayout download_bottom;//底部RelativeLayout
	@ViewInject(R.id.iv_back) ImageView iv_back;   //返回按钮
	@ViewInject(R.id.tv_title)TextView tView; 	//标题
	@ViewInject(R.id.rg_study) RadioGroup rg_study; //在线与离线切换按钮
	@ViewInject(R.id.offline) RadioButton rb_offline;//离线
	@ViewInject(R.id.online) RadioButton rb_online; //在线
	@ViewInject(R.id.pb_tv) TextView pb_tv; //空间大小
	@ViewInject(R.id.pb_size) ProgressBar pb_size; //存储空间占用
	@ViewInject(R.id.mList) ListView mListView;//资源列表
	private DownLoadCourseAdapter adapter;
	private String uu_id;   //班级uu_id,通过getIntent获取
	/**
	 * Per-class cache file: the download writes the resource JSON here and parse.getResource reads
	 * it back.
	 */
	private String jsonPath;
	/**
	 * Each database query replaces this list rather than filling it, so every refresh must hand
	 * the new list to the adapter through setData.
	 */
	private List<Resource> resList = new ArrayList<Resource>();
	/**
	 * Starts true, so the first load, before any radio change, asks the database for online
	 * records.
	 */
	private boolean isonLine=true;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_res);
		ViewUtils.inject(this);
		
		tView.setText(R.string.teachsource);
		Bundle bun = getIntent().getBundleExtra("bun");
		// The launching intent must carry a bundle under "bun" holding "uuid"; if the bundle is
		// absent, getBundleExtra returns null and this line throws.
		uu_id=bun.getString("uuid");
		
		jsonPath = MyApplication.getUserJsonDir()+"/"+uu_id+"_resource.json";
		iv_back.setOnClickListener(this);
		// Must be set before DownLoad runs, because its success callback uses parse.
		parse = new Parse(this);
		adapter = new DownLoadCourseAdapter(this,resList);
		mListView.setAdapter(adapter);
		
		rg_study.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.online://在线
					isonLine = true;
					// The online view hides the storage bar that only the offline view uses.
					download_bottom.setVisibility(View.GONE);
					rb_online.setTextAppearance(TeachResActivity.this, R.style.RadioButtonCheck);
					resList=dbHelper.getResource(uu_id, isonLine);
					adapter.setData(resList,isonLine);
					break;
				case R.id.offline://离线
					isonLine = false;
					download_bottom.setVisibility(View.VISIBLE);
					
					// Storage figures are recomputed each time the offline tab is chosen, so they
					// reflect downloads made since the last visit.
					getFreeSpace();
					resList=dbHelper.getResource(uu_id,isonLine);
					adapter.setData(resList,isonLine);
					break;
				}
				
			}
				
		});
		if(netWorkUtil.isNetworkAvailable()){
			dialog_loading.show();
			DownLoad(uu_id);
		}else{
			resList=dbHelper.getResource(uu_id, isonLine);
			adapter.setData(resList,isonLine);
		}
		
	}
	/**
	 * 下载教学资源
	 * @param relation_id
	 */
	private void DownLoad(String relation_id){
		RequestParams params=new RequestParams();
		params.addBodyParameter("relation_id", uu_id);
		// POSTs the class id and saves the response body straight to jsonPath instead of holding
		// it in memory.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://portal.example/tm/device/resource.do",jsonPath,params,true, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog_loading.dismiss();
				// Stores the downloaded JSON in the database first, so the query on the next line
				// returns the new records.
				parse.getResource(jsonPath, uu_id, dbHelper);
				resList = dbHelper.getResource(uu_id, isonLine);
				adapter.setData(resList, isonLine);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				// On failure the list falls back to records saved by an earlier successful
				// download.
				resList = dbHelper.getResource(uu_id, isonLine);
				adapter.setData(resList, isonLine);
				mListView.setAdapter(adapter);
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
	/**
	 * Fills the storage text with the downloaded size and the free size, and sets the bar to the
	 * share of external storage in use.
	 */
	public void getFreeSpace(){
        File path = Environment.getExternalStorageDirectory(); 
        StatFs statFs =new StatFs(path.getPath()); 
        //获取单个数据块的大小(Byte)
         long blockSize = statFs.getBlockSize();
        //获取所有数据块数
         long totalblocks = statFs.getBlockCount();
        //获取空闲数据块数
         long availaBlocks = statFs.getAvailableBlocks();
        //获取存储总容量大小(Byte)
        long totalSize=blockSize*totalblocks;
        //获取可用大小(Byte)
        long availSize=availaBlocks*blockSize;
        // The downloaded figure comes from FileUtil, while the bar below counts every used block
        // on the volume.
        long useSize=FileUtil.getFileSize();
        
       
        String avail=Formatter.formatFileSize(context, availSize);
        String routine=Formatter.formatFileSize(context, useSize);
        String other=Formatter.formatFileSize(context, totalSize-useSize-availSize);
        String str="已下载:"+routine+"/可用:"+avail;
        pb_tv.setText(str);
       
        // Used share in whole percent, multiplied before dividing so integer division keeps
        // precision: total 32 GB with 8 GB free gives 24*100/32 = 75. A zero total would make this
        // division throw.
        long size=(totalSize-availSize)*100/totalSize;
        pb_size.setMax(100);
        pb_size.setProgress((int) size);
        
    }
}
