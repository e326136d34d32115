/*
 * Shows one conversation, identified by the "uuid" extra, as a chat list that is fed both from the
 * local database (dbHelper) and from server downloads written to JSON files. download() is the
 * single network entry point, and its type argument picks the path: 1 for the first load in
 * onStart, 0 for the five-second timer poll, and 2 for sending typed text. Poll and send results
 * are merged into the shown list by addChat, while the first load and failures replace the list
 * from dbHelper. The fields chats, paramsId and target are shared between the UI thread, the timer
 * thread and the download callbacks.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.ChatMsgViewAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Chat;
import com.callerix.cloudclassroom_tzgwykt.bean.MyComparator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity implements View.OnClickListener{

	private Activity activity;
	private String relation_id;
	private ListView mListView;
	private InputMethodManager imm;
	private PullToRefreshListView mPullToRefreshListView;
	private ChatMsgViewAdapter mAdapter;
	private FrameLayout pd;

	/**
	 * Page size: the number of chats read from dbHelper on the first load, and the number added on
	 * each pull-to-refresh.
	 */
	private int count = 20;
	private EditText mEditTextContent;
	private List<Chat> chats = new ArrayList<Chat>();
	/**
	 * Kept up to date by the scroll listener; addChat reads it to decide whether to jump to the
	 * newest row after a merge.
	 */
	private boolean isBottom;
	/**
	 * Sent as the "id" parameter; it comes from dbHelper.getMacChatId for fetches, or from the
	 * last shown chat for sends.
	 */
	private int paramsId;
	private String mContent;
	private TimerTask task;
	/**
	 * Created once per activity and cancelled only in onDestroy; each onStart schedules a fresh
	 * task on it.
	 */
	private final Timer timer = new Timer();

	// 定时轮询成功后在主线程合并新消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Reads the target field as it stands when the message is handled, which is the
				// path set by the most recent download() call.
				addChat(target, 200);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Sent to the server as relation_id and used as the key for every dbHelper chat query.
		relation_id = getIntent().getStringExtra("uuid");
        findView();
	}
	
	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		String name = getIntent().getStringExtra("name");
		tView.setText(name);
		pd = (FrameLayout) 
				findViewById(R.id.pd);
		ImageView mBtnSend = (ImageView) findViewById(R.id.iv_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The list starts at its end, so isBottom begins true.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		isBottom = true;
		mAdapter = new ChatMsgViewAdapter(this, chats,realname);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				//底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Online, the first load goes through download type 1; offline, the last count chats come
		// straight from dbHelper.
		if (netWorkUtil.isNetworkAvailable()) {
			paramsId = dbHelper.getMacChatId(relation_id+"");
			dialog_loading.show();
			download(paramsId,1);
		} else {
			chats = dbHelper.getChats(count,relation_id);
			MyComparator myComparator = new MyComparator();
	        Collections.sort(chats, myComparator);
			mAdapter.setlist(chats);
			mListView.setSelection(chats.size()-1);
		}
		// The poll first runs 5 s after onStart and then every 5 s, re-reading the id from
		// dbHelper before each request.
		task = new TimerTask() {

    		@Override
    		public void run() {
    			paramsId = dbHelper.getMacChatId(relation_id+"");
    			download(paramsId,0);
    		}
    	};
	    timer.schedule(task, 5*1000,5*1000);
	}
	class GetDataTask extends AsyncTask<Void, Void, Integer>{
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
				// Normal transcript mode stops the reload below from snapping the list to the
				// bottom.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			} catch (InterruptedException e) {}
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case 0:
				int oldCount = chats.size();
				// The limit grows by count each time, e.g. 20 shown plus count 20 asks dbHelper
				// for 40.
				chats = dbHelper.getChats(chats.size() + count,relation_id);
				MyComparator myComparator = new MyComparator();
		        Collections.sort(chats, myComparator);
				mAdapter.setlist(chats);
				int newCount = chats.size();
				// With oldCount 20 and newCount 40, row 19 is put at the top, so the rows that
				// were showing stay below the newly loaded ones.
				mListView.setSelectionFromTop(newCount-oldCount-1, 0);
				break;
			default:
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send:
			mContent = mEditTextContent.getText().toString();
			// Empty text sends nothing; pd stays visible until addChat or onFailure hides it.
			if(!TextUtils.isEmpty(mContent)){
				pd.setVisibility(View.VISIBLE);
				mEditTextContent.setText("");
				if(chats.size()>0){
					// The id of the last row in the sorted list goes with the message; an empty
					// list sends 0.
					paramsId = chats.get(chats.size()-1).getId();
				}else{
					paramsId = 0;
				}
				download(paramsId,2);
			}
			break;
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Only the task is cancelled, so the timer stays usable for the next onStart.
		task.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		task.cancel();
		timer.cancel();
	}

	String target;
	/**
	 * Builds a POST for either sending (type 2) or fetching (types 0 and 1), writes the response
	 * to the file in target, and branches on type in the callback.
	 */
	public void download(final int paramsId,final int type) {
		RequestParams params = new RequestParams();
		String url = null;
		if(type==2){
			params.addBodyParameter("relation_id", relation_id + "");
			params.addBodyParameter("user_id", user_id + "");
			params.addBodyParameter("content", mContent);
			params.addBodyParameter("id", paramsId+"");
			 url = "http://training.example/tm/device/chat!submit.do";
			// Sends and fetches write to separate files, but both reuse the one target field.
			target = MyApplication.getUserJsonDir() + "/Mychat.json";
		}else{
			params.addBodyParameter("relation_id", relation_id+"");
			params.addBodyParameter("id", paramsId+"");
			params.addBodyParameter("count", "9999999");
			params.addBodyParameter("type","2");
			url = "http://training.example/tm/device/chat.do";
			target = MyApplication.getUserJsonDir() + "/Hchat.json";
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				 url, target, params,true, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog_loading.dismiss();
							// The poll result is merged on the main thread through the handler,
							// whereas type 1 rebuilds the whole list from dbHelper.
							if(type==0){
								handler.sendEmptyMessage(200);
							}else if(type==1){
								parse.ParserChats(target, dbHelper, relation_id);
								chats = dbHelper.getChats(count,relation_id);
								MyComparator myComparator = new MyComparator();
						        Collections.sort(chats, myComparator);
								mAdapter.setlist(chats);
								mListView.setSelection(chats.size()-1);
							}else if(type==2){
								
								addChat(target, 2);
							}
							// Ends any pull-to-refresh animation on every success path.
							mPullToRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog_loading.dismiss();
							pd.setVisibility(View.GONE);
							// On any failure, the list is rebuilt from the last count chats stored
							// in dbHelper.
							chats = dbHelper.getChats(count,relation_id);
							MyComparator myComparator = new MyComparator();
					        Collections.sort(chats, myComparator);
							mAdapter.setlist(chats);
							mListView.setSelection(chats.size()-1);
						}
					});
	}

	/**
	 * Merges a downloaded file into chats: rows whose ids appear in parse.getdelChats are removed,
	 * rows from parse.getListChats that chats does not already contain are appended, and the
	 * result is sorted. The adapter is refreshed only when something changed.
	 */
	public void addChat(String target,int type) {
		pd.setVisibility(View.GONE);
		List<Chat> list = parse.getListChats(target, dbHelper, relation_id);
		int[] delChat = parse.getdelChats(target, dbHelper);

		int delCount = 0;
		int listCount = 0;
		int oldSize=chats.size();
		if(delChat!=null){
			for(int i=0 ;i<chats.size();i++){
				int id = chats.get(i).getId();
				for(int j=0;j< delChat.length ;j++){
					if(id==delChat[j]){
						// After a removal, i-- re-checks the index that now holds the next row, so
						// adjacent deleted rows are not skipped.
						chats.remove(i);
						i--;
						delCount++;
						break;
					}
				}
			}
		}
		int countdel=chats.size();
		if(list!=null){
			for (int i = 0;i < list.size() ;i ++) {
				Chat mJsonChat = list.get(i);
				// Duplicate detection relies on Chat.equals.
				if(!chats.contains(mJsonChat)){
					chats.add(mJsonChat);
					listCount++;
				}
			}
		}
		// When nothing was removed or added, the shown list and scroll position are left
		// untouched.
		if(delCount == 0 && listCount ==0){
			
		}else{
			int jsoncount=chats.size();
			MyComparator myComparator = new MyComparator();
	        Collections.sort(chats, myComparator);
	        // For example, with 20 rows, none deleted and 2 added, countdel equals oldSize 20, so
	        // the adapter is refreshed.
	        if(oldSize!=jsoncount || oldSize==countdel){
	        	if(isBottom==true){
	        		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	        	}else{
	        		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	        	}
	        	mAdapter.setlist(chats);
	        	// The list jumps to the newest row only when the user was already at the bottom.
	        	if(isBottom==true)mListView.setSelection(jsoncount-1);
	        }
			
		}
	}
}
