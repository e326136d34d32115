/*
 * Shared base for the app's screens: on creation it registers the activity with AppManager, reads
 * the private "config" preferences, and sets up the database helper, network helper, download
 * manager, image loader and one reusable loading dialog that subclasses show and hide. The stored
 * login record is decrypted into MyApplication.MUserLogin and copied into the public user fields
 * in onCreate and again on every onStart, so subclasses read current values. Each onStart may
 * resume queued downloads, run a silent version check and push pending study-time records, and
 * then asks the server whether the session is still valid. A rejected session or a different
 * client id leads to loginout, which wipes preferences except the credentials, cancels running
 * downloads and returns to LoginActivity.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Login;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_Sync;
import com.callerix.cloudclassroom_tzgwykt.bean.UserStatus;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseService;
import com.callerix.cloudclassroom_tzgwykt.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_tzgwykt.receiver.NetworkStateService;
import com.callerix.cloudclassroom_tzgwykt.tools.AppManager;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.DesUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.callerix.cloudclassroom_tzgwykt.tools.SPUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BaseActivity extends FragmentActivity {

    /**
     * context and ctx both point at this activity once onCreate runs; subclasses and anonymous
     * callbacks use either one.
     */
    public Context context;
    public Activity ctx;
    public Context appContext;
    public LayoutInflater mInflater;
    public MyDbHelper dbHelper;
    public DbUtils dbUtil;
    public NetWorkUtil netWorkUtil;
    /**
     * Screen size copied once from MyApplication during onCreate.
     */
    public int mWidth, mHeight;
    public SharedPreferences sp;
    public DownloadCourseManager downloadManager;
    public Parse parse;
    public BitmapUtils bitmapUtils;

    public Dialog dialog_loading;
    /**
     * Starts as the stored preference value, or "no" when absent, and is overwritten by
     * isUserActivated with the id from the decrypted login record.
     */
    public String user_id;
    /**
     * Filled only by isUserActivated; they stay null when no login record is stored or it fails to
     * decrypt, and isLoginStatus skips its client id comparison while clientid is empty.
     */
    public String status, uuid, realname, avatar, clientid;
    public String is_class_teacher;
    public String system_uuid;//登录UUID

    /**
     * 管理器
     */
    public FragmentManager mFragmentManager;
    public AppManager appManager;
    public MyApplication app;
    public DesUtil des;
    public SPUtil spUtil;
    private ConnectionChangeReceiver myReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ctx = this;
        appContext = this.getApplicationContext();

        if (context == null || ctx == null || appContext == null) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        appManager = AppManager.getAppManager();
        // Paired with finishActivity in onDestroy, so AppManager's list holds each live screen of
        // this type.
        appManager.addActivity(this);

        app = (MyApplication) getApplication();
        mWidth = MyApplication.getWidth();
        mHeight = MyApplication.getHeight();

        mInflater = getLayoutInflater();
        mFragmentManager = getSupportFragmentManager();

        // Every setting here comes from the private "config" file; loginout clears this same
        // preferences object.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");
        netWorkUtil = NetWorkUtil.getInstance(context);
        parse = new Parse(ctx);

        dbHelper = MyDbHelper.getInstance(context);
        // dbUtil is assigned only when a helper instance exists.
        if (dbHelper != null) {
            dbUtil = dbHelper.getDbUtils();
        }

        downloadManager = DownloadCourseService.getDownloadManager(ctx);
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        // 判断用户是否登录
        isUserActivated();

        spUtil = new SPUtil(ctx);

        // One loading dialog per activity whose tv_content text setVersion and subclasses change
        // before showing it; Back can cancel it, but a touch outside cannot.
        dialog_loading = new Dialog(this, R.style.mydialog);
        dialog_loading.setContentView(R.layout.dialog_loading);
        dialog_loading.setCancelable(true);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }

        dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        FileUtil.deleteApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-reads the login record on every start so the user fields reflect a login or logout
        // that happened while another screen was on top.
        isUserActivated();

        // Only when isMPNetwork returns 1: refetch the download manager and, if the database has
        // courses waiting, start the next download.
        if (netWorkUtil.isMPNetwork() == 1) {
            downloadManager = DownloadCourseService.getDownloadManager(ctx);
            boolean waitDownload = dbHelper.isWaitDownload();
            if (waitDownload) {
                downloadManager.onNewDownLoad();
            }
        }

        // 以下界面在前台时不做版本检测和学时同步
        boolean IsCourseDetail = isForeground(this, "com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity");
        boolean IsCourseStudy = isForeground(this, "com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity");
        boolean IsWebCourse = isForeground(this, "com.callerix.cloudclassroom_tzgwykt.ui.WebVideoActivity");
        boolean IsDownloadCourse = isForeground(this, "com.callerix.cloudclassroom_tzgwykt.ui.DownloadManagerActivity");

        // All five checks must pass; isForeground looks only at the top activity of the most
        // recent task, so with StudyCourseActivity on top neither the version check nor the sync
        // runs.
        if (!isBackground(this) && !IsCourseDetail && !IsCourseStudy && !IsWebCourse && !IsDownloadCourse) {
            if (netWorkUtil.isNetworkAvailable()) {
                //版本检测
                setVersion(0);
                //同步学时
                List<Scorm_Sync> syncList = dbHelper.getScormSync();
                // The background task starts only when the database holds at least one unsynced
                // record.
                if (syncList.size() > 0) {
                    new syncLearningRecordTask().execute();
                }
            }
        }

        // Called with null, so a valid session just ends the check; this runs even when the
        // screens listed above are in front.
        isLoginStatus(null);
    }

    /**
     * 判断用户是否在其他设备登录
     */
    public void isLoginStatus(final Runnable runnable) {
        if (netWorkUtil.isNetworkAvailable()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", user_id);
            netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                    "http://elearning.example/tm/device/user_status.do", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (FileUtil.isJson(result)) {
                                Gson gson = new Gson();
                                UserStatus userStatus = gson.fromJson(result, UserStatus.class);
                                String statusString = userStatus.getStatus();
                                String clientidString = userStatus.getClientid();
                                String message = userStatus.getMessage();
                                // Status "0" means the server rejected the session: its message is
                                // shown, the stored login record is deleted and loginout runs.
                                if (statusString.equals("0")) {
                                    UIs.showToast(ctx, message, Toast.LENGTH_LONG);
                                    Encrypt.deleteUserInfo(ctx);
                                    loginout();
                                } else if (!TextUtils.isEmpty(clientid)
                                        && !TextUtils.isEmpty(clientidString)
                                        && !clientidString.equals(clientid)) {
                                    UIs.showToast(ctx, ctx.getString(R.string.login_status), Toast.LENGTH_LONG);
                                    Encrypt.deleteUserInfo(ctx);
                                    loginout();
                                } else {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }

                            } else {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
        }
    }

    /**
     * 注销
     */
    protected void loginout() {
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }

        // Username and password are read before the files are deleted so they can be written back
        // and survive logout; an absent value is written back as "no".
        String sp_usrename = sp.getString("username", "no");
        String sp_password = sp.getString("password", "no");
        // Removes the files of every preferences set in the app's shared_prefs directory, not only
        // config.
        File sp_xml = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        // 删除shared_prefs目录下的所有文件
        SetActivity.deleteFilesByDirectory(sp_xml);
        // sp still holds every old value in memory; clear() keeps commit from writing them back.
        SharedPreferences.Editor edit = sp.edit().clear();
        edit.putString("username", sp_usrename);
        edit.putString("password", sp_password);
        // commit writes synchronously, so the file holds just the two credentials before
        // LoginActivity starts.
        edit.commit();

        /**
         * 注销时暂停正在进行的下载
         */
        boolean downLoading = dbHelper.isDownLoading();
        // Each in-progress course has its HTTP handler cancelled, looked up by course_sco_id in
        // the shared downloadHandlers map; a course with no handler is skipped, and PauseDownload
        // is called once afterwards.
        if (downLoading) {
            List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
            for (int i = 0; i < mlist.size(); i++) {
                String course_sco_id = mlist.get(i).getCourse_sco_id();
                HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
            dbHelper.PauseDownload();
        }

        Intent intentService = new Intent(ctx, NetworkStateService.class);

        // Stops the network state service along with the session.
        stopService(intentService);

        Intent intent = new Intent(ctx, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task, and finish()
        // closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's list, matching addActivity in onCreate.
        appManager.finishActivity(this);
    }

    /**
     * 查看用户是否登录过
     */
    private void isUserActivated() {
        String info = Encrypt.getUserInfo(context);
        if (!TextUtils.isEmpty(info)) {
            try {
                info = Encrypt.decrypt("ENCRYPT_KEY_PLACEHOLDER", info);
                MyApplication.MUserLogin = new Gson().fromJson(info, Login.class);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            system_uuid = MyApplication.MUserLogin.getSystem_uuid();//登录UUID
            user_id = "" + MyApplication.MUserLogin.getUser().getId();
            uuid = MyApplication.MUserLogin.getUser().getUuid();
            status = "" + MyApplication.MUserLogin.getUser().getStatus();
            realname = MyApplication.MUserLogin.getUser().getRealname();
            avatar = MyApplication.MUserLogin.getUser().getAvatar();
            clientid = MyApplication.MUserLogin.getUser().getClientid();
            is_class_teacher = MyApplication.MUserLogin.getIs_class_teacher();
            MyApplication.user_id = user_id;
        }
    }

    /**
     * Uses the same key as the login record; returns null instead of throwing when decryption
     * fails.
     */
    public String decode(String chares) {
        String characters = null;
        try {
            characters = Encrypt.decrypt("ENCRYPT_KEY_PLACEHOLDER", chares);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return characters;
    }

    /**
     * 判断程序是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated
                // with.
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        Log.i("后台", appProcess.processName);
                        return true;
                    } else {
                        Log.i("前台", appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it when this activity instance is reused.
        setIntent(intent);
    }

    /**
     * 指定某个Activity是否在前台
     */
    @SuppressWarnings("deprecation")
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检测软件版本 如果type==1 会显示并取消dialog
     */
    public void setVersion(final int type) {
        if (type == 1) {
            ((TextView) dialog_loading.findViewById(R.id.tv_content))
                    .setText("检测中,请稍候....");
            dialog_loading.show();
        }
        RequestParams netParams = new RequestParams();
        netParams.addBodyParameter("version", FileUtil.getVersion());
        netParams.addBodyParameter("device", "2");
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                "http://elearning.example/tm/device/version_check.do", netParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (type == 1) {
                            dialog_loading.dismiss();
                        }
                        if (result.startsWith("1:")) {
                            String message = result.split(":")[1];
                            showDialog(message, type);
                        } else if (result.equals("1")) {
                            showDialog(ctx.getResources().getString(R.string.is_update), type);
                        } else {
                            if (type == 1) {
                                UIs.showToast(ctx, R.string.version_is_lastest, Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (type == 1) {
                            dialog_loading.dismiss();
                            UIs.callDialogMsgPositiveButton(BaseActivity.this,
                                    R.string.dialog_connect_server_err, null);
                        }
                    }
                });
    }

    /**
     * Posts to the UI thread and skips when the activity is finishing, so a late reply for a
     * closing screen shows nothing. The dialog cannot be dismissed with Back; confirm starts the
     * download, cancel just closes it.
     */
    void showDialog(final String message, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BaseActivity.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("更新");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downFile(type);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Downloads the package to rootFile/new.apk behind a non-cancelable horizontal progress
     * dialog; on success update hands the file to the installer, on failure a toast appears.
     */
    void downFile(int type) {
        // 下载文件
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        netWorkUtil.getHttp().download(
                HttpRequest.HttpMethod.POST,
                "http://elearning.example/tm/app/CloudClassRoom.apk",
                MyApplication.rootFile + "/new.apk", null,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        progressDialog.cancel();
                        update();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.cancel();
                        UIs.showToast(ctx, R.string.download_err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onLoading(long count, long current,
                                          boolean isUploading) {
                        super.onLoading(count, current, isUploading);
                        // The max is reset whenever the reported total changes; both values are
                        // cast to int, which holds only for sizes below 2 GB.
                        if (progressDialog.getMax() != count) {
                            progressDialog.setMax((int) count);
                        }
                        progressDialog.setProgress((int) current);
                    }
                });
    }

    /**
     * Opens the downloaded file with the package installer in a new task, then kills this app's
     * process right away.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(MyApplication
                .rootFile + "/new.apk")),
                "application/vnd.android.package-archive");
        ctx.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Safe to call at any time; dismisses only when the dialog exists and is showing.
     */
    public void DisDialog() {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }

    /**
     * 同步学习记录
     */
    private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
        String studyRecord = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
            return studyRecord;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
