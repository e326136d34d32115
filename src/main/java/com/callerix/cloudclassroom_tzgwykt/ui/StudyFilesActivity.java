/*
 * Shows the study-hour record for one year: planned and completed amounts in three categories,
 * plus a pass flag. A row of year tabs is built from DateUtil.Arr_YearsDate, and the first entry
 * is selected at start. Selecting a year sets userRecodJson to that year's cache file. When the
 * network is available, the record is downloaded into that file and parsed; otherwise the cached
 * file is read. The download callbacks read the shared userRecodJson field, so it has to be
 * assigned before DownloadUserLRecordJson is called.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.UserRecord;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class StudyFilesActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	private ArrayList<View> view_list;

	/**
	 * Per-year cache path under the user JSON directory, for example "<dir>/2020_user_record.json"
	 * for the year string "2020".
	 */
	private String userRecodJson;// 学员学习情况数据json文件路径
	private String url = "http://training.example/tm/device/user_record.do";

	private TextView tv_ndjh1;
	private TextView tv_wcqk1;
	private TextView tv_ndjh2;
	private TextView tv_wcqk2;
	private TextView tv_ndjh3;
	private TextView tv_wcqk3;
	private TextView tv_sfdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_files);
		findView();
		getYWCdate();

	}

	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		hsv_content=(LinearLayout) findViewById(R.id.hsv_content);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);

		// The horizontal tab strip starts hidden.
		hsv_view.setVisibility(View.GONE);
		tv_ndjh1 = (TextView) findViewById(R.id.tv_ndjh1);
		tv_ndjh2 = (TextView) findViewById(R.id.tv_ndjh2);
		tv_ndjh3 = (TextView) findViewById(R.id.tv_ndjh3);
		tv_wcqk1 = (TextView) findViewById(R.id.tv_wcqk1);
		tv_wcqk2 = (TextView) findViewById(R.id.tv_wcqk2);
		tv_wcqk3 = (TextView) findViewById(R.id.tv_wcqk3);

		tv_sfdb = (TextView) findViewById(R.id.tv_sfdb);
	}

	private void getYWCdate() {

		view_list = new ArrayList<View>();
		final String[] years = DateUtil.Arr_YearsDate();

		// years[0] is loaded at start and is also the tab highlighted below.
		userRecodJson = MyApplication.getUserJsonDir() + "/" + years[0]
				+ "_user_record.json";
		if (netWorkUtil.isNetworkAvailable()) {

			DownloadUserLRecordJson( years[0]);

		} else {

			getFileJson(userRecodJson);
		}
		for (int i = 0; i < years.length; i++) {
			View item_ywcdate = LayoutInflater.from(ctx).inflate(R.layout.item_ywcdate, null);
			final TextView tv = (TextView) item_ywcdate
					.findViewById(R.id.tv);
			final View line = item_ywcdate.findViewById(R.id.line);
			if (i == 0) {
				// The first entry gets a fixed label in place of "<year>年".
				tv.setText("本年度");
			} else {
				tv.setText(years[i]+"年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(item_ywcdate);
			// Each tab is a quarter of MyApplication.getWidth() wide.
			hsv_content.addView(item_ywcdate, MyApplication.getWidth() / 4,
					ViewGroup.LayoutParams.MATCH_PARENT);
			tv.setTextAppearance(ctx, R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			// A final copy of the loop index for the click listener to capture.
			final int j = i;
			if (i == 0) {
				tv.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
			}

			item_ywcdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls so that the tab before the clicked one starts at the left. For
					// example, with a width of 1080 the step is 216, and j=3 scrolls to 432. j=0
					// gives -216, which the scroll view clamps to 0.
					hsv_view.smoothScrollTo((j-1)
							* (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
					// Resets every tab to the unselected style, then highlights only the clicked
					// one.
					for (View views : view_list) {
						TextView tv = (TextView) views
								.findViewById(R.id.tv);
						View line = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx,R.style.Variable_date_black);
						line.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx,R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);

					userRecodJson = MyApplication.getUserJsonDir()
							+ "/" + years[j] + "_user_record.json";

					if (netWorkUtil.isNetworkAvailable()) {

						DownloadUserLRecordJson( years[j]);

					} else {

						getFileJson(userRecodJson);
					}
				}
			});
		}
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
	 * Offline path: shows a toast when the cached file is missing or not valid JSON, and otherwise
	 * hands the path to getUserLRecordJson, which reads the file again.
	 */
	protected void getFileJson(String userRecodJson) {
		String json = FileUtil.ReadTxtFile(userRecodJson);
		if (FileUtil.isJson(json)) {

			getUserLRecordJson(userRecodJson);

		} else {

			UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);

		}
	}

	protected void getUserLRecordJson(String userRecodJson) {
		String json = FileUtil.ReadTxtFile(userRecodJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			UserRecord mBean = gson.fromJson(json, UserRecord.class);
			// Any status other than 1, or unparsable content, resets every field to zero and "not
			// met".
			if (mBean.getStatus()==1) {

				tv_ndjh1.setText(String.valueOf(mBean.getYearPlanRequired()));
				tv_wcqk1.setText(String.valueOf(mBean.getCompleteRequired()));

				tv_ndjh2.setText(String.valueOf(mBean.getYearPlanPSA()));
				tv_wcqk2.setText(String.valueOf(mBean.getCompletePSA()));

				tv_ndjh3.setText(String.valueOf(mBean.getYearPlanElective()));
				tv_wcqk3.setText(String.valueOf(mBean.getCompleteElective()));

				// Only isPass 0 counts as not met; any other value shows the target as met.
				if (mBean.getIsPass() == 0) {

					tv_sfdb.setText("未达标");

				} else {
					tv_sfdb.setText("已达标");
				}

			} else {

				initTextView();

			}

		} else {

			initTextView();

		}
	}

	private void initTextView() {

		tv_ndjh1.setText("0");
		tv_wcqk1.setText("0");

		tv_ndjh2.setText("0");
		tv_wcqk2.setText("0");

		tv_ndjh3.setText("0");
		tv_wcqk3.setText("0");

		tv_sfdb.setText("未达标");

	}

	 /**
	  * 下载学员学习记录的json
	  * */
	 public void DownloadUserLRecordJson( String years) {
		 dialog_loading.show();
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("user_id",user_id );
		 params.addBodyParameter("year", years);
		 // The response body is written to userRecodJson, which is then parsed by the same method
		 // used for cached files.
		 netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,userRecodJson,params, true, new RequestCallBack<File>() {
	
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			
			dialog_loading.dismiss();

			getUserLRecordJson(userRecodJson);
		
		}
		
		@Override
    		public void onFailure(HttpException error, String msg) {
			
			dialog_loading.dismiss();
			
			// On a network failure, a file left by an earlier download for this year is used if
			// one exists.
			if (FileUtil.isExists(userRecodJson)) {
				
				getFileJson(userRecodJson);
				
			} else {
				
				UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);

			}

	
		}
	 });


	 }
}
