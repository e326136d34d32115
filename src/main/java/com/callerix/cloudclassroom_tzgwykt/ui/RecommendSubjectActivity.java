/*
 * Shows the subjects of one recommended category, named by the "name" and "category_id" intent
 * extras. When the network is available it POSTs the category and user id and downloads the reply
 * straight into a per-category JSON cache file. When offline it reads whatever that file already
 * holds. Both download callbacks and the offline path end in getFileJson, which dismisses the
 * loading dialog, parses the file with Gson and refreshes the adapter. Tapping a row opens
 * CourseListActivity for that subject.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendSubjectBean;
import com.callerix.cloudclassroom_tzgwykt.bean.Recommend_Category;
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：更多推荐课程界面
 * @Package com.callerix.cloudclassroom_tzgwykt.ui
 * @ClassName: RecommendSubjectActivity
 */
public class RecommendSubjectActivity extends BaseActivity {
    /**
     * The adapter is built over this list, but getFileJson later replaces the reference with the
     * parsed list, so new data reaches the screen only through adapter.refresh.
     */
    private List<Subject> mSubjects = new ArrayList<Subject>();
    private ListView listView;
    private SubjectListAdapter adapter;
    private String jsonPath;
    private String category_id;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_subject);
        String titleName = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");
        // The cache path is keyed by category, so each category keeps its own copy for offline
        // use. For example, category_id "12" gives <user json dir>/12_recommend_subject_more.json.
        jsonPath = MyApplication.getUserJsonDir() + "/" + category_id + "_recommend_subject_more.json";
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText(titleName);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SubjectListAdapter(ctx, mSubjects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The row position indexes the adapter's current list. The chosen subject's id and
                // the fixed type value 8 are what CourseListActivity receives.
                Subject subject = (Subject) adapter.getItem(arg2);
                Intent intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("subject_id", subject.getId());
                intent.putExtra("name", "课程列表");
                ctx.startActivity(intent);
            }
        });
        // The loading dialog is shown only on the network path, and getFileJson dismisses it on
        // both paths.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            downloadMore();
        } else {
            getFileJson(jsonPath);
        }
    }

    /**
     * 描述：更多推荐课程
     * @Method: downloadMore
     */
    public void downloadMore() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("category_id", category_id);
        requestParams.addBodyParameter("user_id", user_id);
        // The reply is written to jsonPath. onFailure also reads that file, so a failed request
        // shows whatever an earlier download left there.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/recommend!subject.do", jsonPath, requestParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                getFileJson(jsonPath);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getFileJson(jsonPath);
            }
        });
    }

    /**
     * 描述：解析数据
     * @Method: getFileJson
     * @Param: jsonPath json数据文件的路径
     */
    public void getFileJson(String jsonPath) {
        // This runs even on the offline path, where the dialog was never shown.
        dialog_loading.dismiss();
        String json = FileUtil.ReadTxtFile(jsonPath);
        // If the text read is not JSON, mSubjects keeps its previous contents and the refresh
        // below just redraws the old list.
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            RecommendSubjectBean bean = gson.fromJson(json, RecommendSubjectBean.class);
            // Only status 1 replaces the list. Any other status leaves the current subjects on
            // screen.
            if (bean.getStatus() == 1) {
                Recommend_Category categroy = bean.getCategory();
                mSubjects = categroy.getSubject();
            }
        }
        adapter.refresh(mSubjects);
    }
}
