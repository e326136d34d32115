/*
 * Main tabbed screen that hosts five fragments in a FragmentTabHost, each tab shown only by an
 * icon, and runs NetworkStateService from creation until the back key. When the network is
 * available, onCreate and onStart download the user's courses to a JSON file, then hand the file's
 * text to parse so it is stored through dbHelper. onStart also downloads notices and, once they
 * are stored, calls the single registered OnButtonClickedListener so a fragment can refresh.
 * printUUid downloads the server's push tags and compares them with the tags FileHelper reads
 * back, adding or deleting XGPushManager tags. getRegisterinfo and printUUid share the target and
 * fileHelper fields, and each call reassigns them.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.receiver.NetworkStateService;
import com.callerix.cloudclassroom_tzgwykt.tools.FileHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.MyTestFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.PersonalCenterFragment;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.RecommendFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity{
	@ViewInject(R.id.tabhost)
	private FragmentTabHost mTabHost;
	private FileHelper fileHelper;
	private String target;

	/**
	 * Index i of this array, iconArray and titleArrays together describe tab i, so all three must
	 * keep the same order and setupTabView needs the other two to be at least as long as this one.
	 */
	private Class fragmentArray[] = { RecommendFragment.class, CategoryFragment.class, MyClassFragment.class, MyTestFragment.class,PersonalCenterFragment.class };

	private int iconArray[] = { R.drawable.menu1, R.drawable.menu3,R.drawable.menu2, R.drawable.menu4, R.drawable.menu5 };
	private OnButtonClickedListener buttonClickedListener;
	
	public interface OnButtonClickedListener{
		public void onclicked();
	}
	
	/**
	 * Only one listener is kept: a new call replaces the previous one, and passing null stops the
	 * notice callback.
	 */
	public void setButtonClickedListener(OnButtonClickedListener buttonClickedListener){
		this.buttonClickedListener = buttonClickedListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewUtils.inject(this);

		// These strings become the tab spec tags, not visible labels, because the indicator built
		// by getTabItemView holds only an icon.
		titleArrays = new String[] { 
				getResources().getString(R.string.fm_recommend), 
				getResources().getString(R.string.fm_category),
				getResources().getString(R.string.fm_learn_center), 
				getResources().getString(R.string.fm_class),
				getResources().getString(R.string.fm_test) };

		if(netWorkUtil.isNetworkAvailable()){
			getUserCourse();
		}

		setupTabView(titleArrays);
		
		// The service is stopped again in onKeyDown when the back key is pressed.
		Intent startIntent = new Intent(context, NetworkStateService.class);
		startService(startIntent);
		
	}
	
	
	/**
	 * 获取用户课程
	 */
	public void getUserCourse() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// The same path is the download target and the file read back in onSuccess, so the
		// callback parses exactly what was just saved.
		final String coursePath = MyApplication.getUserJsonDir() + "/" + "all_user_course.json";
		String url = "http://training.example/tm/device/user_course!all.do";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, params, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// A failed request is ignored, so the database keeps whatever courses an earlier
				// download stored.
				String json = FileUtil.ReadTxtFile(coursePath);
				parse.saveAllUserCourse(json, dbHelper);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	
	/**
	 * 获取后台配置推送标签地址
	 */
	private void getRegisterinfo(){
		target = MyApplication.getUserJsonDir()+"/"+"notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/notice!register.do", target, params, true, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// parse reads the tag list from the file just written at target, so this callback
				// depends on the shared target field not being reassigned before it runs.
				List<String> list = parse.getNoticeRegister(target);
				String filePath = MyApplication.getUserDir()+"/"+"uuidList.txt";
				
				FileHelper.deleteDirectory(filePath);  //在将一个Uuid数组加进去之前先将所有Uuid删除掉
				for (int i = 0; i < list.size(); i++) {
					fileHelper.SavedToText(MainActivity.this, list.get(i));
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		
	};
	
	//根据服务器返回的标签同步本地推送标签
	public void printUUid(){
		target = MyApplication.getUserJsonDir()+"/"+"notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/notice!register.do", target, params, true, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				List<String> list = parse.getNoticeRegister(target);
				// Tags saved earlier are the baseline; for example, server [a, b] and local [b, c]
				// give deleteTag(c) and setTag(a), and b is left alone.
				List<String> listFromFile = fileHelper.readFromFile(MainActivity.this);
				
				if (listFromFile != null) {
					for (int i = 0; i < listFromFile.size(); i++) {  //如果本地存在某一个标签应该删掉，而服务器没有提供就要删除
						String uuid = listFromFile.get(i);
						if(!list.contains(uuid))
							XGPushManager.deleteTag(context, uuid);
							
					}
					
					for (int i = 0; i < list.size(); i++) {  //如果服务器有给到的标签，本地没有，就要新增
						String uuid = list.get(i);
						if(!listFromFile.contains(uuid))
							XGPushManager.setTag(context, uuid);
							
					}
				}else {  //如果本地为空
					for (int i = 0; i < list.size(); i++) {
						String uuid = list.get(i);
						XGPushManager.setTag(context, uuid);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	};
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if(netWorkUtil.isNetworkAvailable()){
			getUserCourse();
			// Notices are fetched on every onStart, so coming back to this screen reloads them and
			// notifies the listener again.
			getNotice();
		}
		
	}
	
	/**
	 * 获取通知消息
	 */
	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String jsonPath = MyApplication.getUserJsonDir() + "/" + "notice.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/notice.do", jsonPath, params, true, true, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				
				parse.parseNotice(jsonPath, dbHelper);
				// The listener runs only after parseNotice has stored the notices, so whatever it
				// reloads already sees the new data.
				if(buttonClickedListener!=null){
					buttonClickedListener.onclicked();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	private String[] titleArrays;

	private void setupTabView(String titleArray[]) {

		// setup must run before any addTab; fragments are placed into the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 去除tabhost的分割线
		mTabHost.getTabWidget().setDividerDrawable(null);

		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

	}

	private View getTabItemView(int index) {
		// The view is inflated with no parent because the tab host attaches it as the indicator.
		View view = mInflater.inflate(R.layout.tab_indicator, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(iconArray[index]);

		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the event by returning true, so the default handling does not run a second
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent stopIntent = new Intent(MainActivity.this, NetworkStateService.class);
			stopService(stopIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
