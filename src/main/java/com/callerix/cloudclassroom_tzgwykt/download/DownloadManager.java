/*
 * Downloads one resource file with GET into the resource directory and names it after the last
 * segment of its URL. The row is marked with status 1 first, results go to the caller's callback,
 * and the handle is stored in DownLoadCourseAdapter.downloadHandlers under the resource id.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Resource;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 类描述：资源下载管理
 */
public class DownloadManager {
    private MyDbHelper dbHelper;
    DownloadManager(Context context) {

        dbHelper = MyDbHelper.getInstance(context);

    }

    /**
     * 下载资源
     *@param downloadResource
     */
    public void downloadResource(Resource downloadResource,RequestCallBack<File> dataCallback){
        HttpUtils http = new HttpUtils();
        dbHelper.updateDownloadStatus(downloadResource.getId(),1);
        String id=downloadResource.getId();
        String[] split = downloadResource.getUrl().split("/");
        // e.g. url "/res/doc/a.pdf" saves as getResourceDir() + "/a.pdf"; the same url is appended
        // to the server base to form the request address.
        String path= MyApplication.getResourceDir()+"/"+split[split.length-1];
        String http_= "http://training.example/tm"+downloadResource.getUrl();
        HttpHandler<File> handler = http.download(HttpRequest.HttpMethod.GET, http_, path, null,true, dataCallback);
        DownLoadCourseAdapter.downloadHandlers.put(id, handler);
    }
}
