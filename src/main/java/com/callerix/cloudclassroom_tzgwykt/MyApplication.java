/*
 * Application subclass that sets up process-wide state at startup. It stores itself and its
 * context in static fields, installs a crash handler, chooses a storage root (external storage
 * when mounted, otherwise internal files) and caches the display metrics. The static path helpers
 * then build a folder tree under that root, keyed by the user id held in preferences, and create
 * each missing folder along the way. The static fields and setters hold the current course, the
 * handlers and the download views, which any class can read and set. onCreate must run before any
 * helper is used.
 */
package com.callerix.cloudclassroom_tzgwykt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Login;
import com.callerix.cloudclassroom_tzgwykt.bean.Title_Manifest;
import com.callerix.cloudclassroom_tzgwykt.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_tzgwykt.tools.CrashHandler;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Current course name, user-course id and course, set through the static setters below and
     * readable anywhere in the process; they start as null and 0.
     */
    public static String Course_name;
    public static int userCourseID;
    public static Course mCourse;
    public static TabHost onlyTabHost = null;
    public static boolean IsGPRS = false;
    public static int  mark = 0;
    public static MyApplication instance;
    public static DisplayMetrics metrics;
    private ConnectionChangeReceiver myReceiver;

    /**
     * Two parallel sets of three String-keyed maps: progress bars, image views and download
     * handlers. Because the maps are static, an entry stays reachable until it is removed, even
     * after its screen is gone.
     */
    public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();
    public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();
    public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();

    public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
    public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
    public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

    public static Login MUserLogin;

    /**
     * Instance fields. setGroup and setChild keep the caller's own list or map, so later changes
     * made by the caller show up here.
     */
    private List<Title_Manifest> group = new ArrayList<Title_Manifest>();
    private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();
    public static String user_id;
    /**
     * Static, though setHandler is an instance method: setting it through any instance replaces
     * the one Handler that every caller of getHandler sees.
     */
    private static Handler handler = null;
    private static Handler studyhandler = null;

    /**
     * Application context stored in onCreate; getUserDir reads preferences through it, so it fails
     * if called before onCreate runs.
     */
    public static Context context;

    public static final String DIRNAME = "CloudClassRoom_tz";
    public static final String Delete_DIRNAME = "CloudClassRoom";

    /**
     * rootFile is set in onCreate to DIRNAME under the chosen storage root, and every path helper
     * below resolves under it.
     */
    public static File sdRoot;
    public static File rootFile;
    public static File deleteFile;

    /**
     * One default LayoutParams per application; getWindowParams hands out this same object, so a
     * change made by one caller is seen by the next.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before the else branch below, where getInstance() then returns this
        // object rather than constructing a new one.
        instance = this;
        context = getApplicationContext();

        //注册自己的异常类，替代系统的异常类
        CrashHandler.getInstance().init(getApplicationContext());

        //判断是否有可用文档
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // External storage is used only when it is mounted and its directory exists; if either
        // check fails, all app folders go to internal storage.
        boolean isRootDirExist = Environment.getExternalStorageDirectory().exists();//判断SD目录是否存在

        if (isSDCardExist && isRootDirExist) {
            File sdRoot = Environment.getExternalStorageDirectory();    // 取得sdcard文件路径
            rootFile = new File(sdRoot, DIRNAME);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            } // 文件夹不存在
            // The Delete_DIRNAME folder sits beside rootFile under the same root and is also
            // created when absent.
            deleteFile = new File(sdRoot, Delete_DIRNAME);
            if (!deleteFile.exists()) {
                deleteFile.mkdirs();
            }

        } else {//如果没有SD卡文档目录，则将根目录设置到应用对应的文档路径中
            File sdRoot = MyApplication.getInstance().getFilesDir();//从手机内部取文档路径
            rootFile = new File(sdRoot, DIRNAME);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            deleteFile = new File(sdRoot, Delete_DIRNAME);
            if (!deleteFile.exists()) {
                deleteFile.mkdirs();
            }
        }

        //获取屏幕尺寸
        metrics = getResources().getDisplayMetrics();
    }

    private void unregisterReceiver(){
        unregisterReceiver(myReceiver);
    }

    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    /**
     * Shared folder rootFile/Json, not tied to any user, unlike getUserJsonDir.
     */
    public static String getJsonDir() {
        File f = new File(rootFile, "Json");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Reads user_id from the private "config" preferences on every call and uses it as the folder
     * name, so changing the stored id switches all per-user folders. With no id stored, the folder
     * is named "no". For id 1001 the result is rootFile/1001, created if missing.
     */
    public static String getUserDir(){
        SharedPreferences sp = context.getSharedPreferences("config",0);
        File f = new File(rootFile, sp.getString("user_id","no"));
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getUserJsonDir() {
        File f = new File(getUserDir(), "Json");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getUserCourseDir(){
        File f = new File(getUserDir(), "COURSE");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getCourseDir(String courseName) {
        File f = new File(getUserCourseDir(), courseName);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getCoursePathDir(String courseName, String path) {
        File f = new File(getCourseDir(courseName), path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Returns a path only. For course "math" and path "ch1" it gives
     * rootFile/<user>/COURSE/math/ch1/data.zip, creating the folders on the way but not the zip
     * file.
     */
    public static String getDataSavePath(String courseName, String path) {
        File f = new File(getCoursePathDir(courseName, path), "data.zip");
        return f.getAbsolutePath();
    }
    public static String getResourceDir() {
        File f = new File(getUserDir(), "resource");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getImgDir(){
        File f = new File(getUserDir(),"img");
        if(!f.exists()){
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Needs onCreate to have run first; until then metrics is null.
     */
    public static int getWidth(){
        return metrics.widthPixels;
    }

    public static int getHeight(){
        return metrics.heightPixels;
    }

    public List<Title_Manifest> getGroup() {
        return group;
    }

    public void setGroup(List<Title_Manifest> group) {
        this.group = group;
    }

    public HashMap<String, List<Title_Manifest>> getChild() {
        return child;
    }

    public void setChild(HashMap<String, List<Title_Manifest>> child) {
        this.child = child;
    }

    public static Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler mhandler) {
        handler = mhandler;
    }

    /**
     * Reads versionName from the package manager; if the lookup throws, it prints the stack trace
     * and returns a fixed placeholder text instead.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = this.
                    getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
                    0);
            version = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "版本号未知";
        }
        return version;
    }

    public static String getCourse_name() {
        return Course_name;
    }

    public static void setCourse_name(String course_name) {
        Course_name = course_name;
    }

    public static int getUserCourseID() {
        return userCourseID;
    }

    public static void setUserCourseID(int userCourseID) {
        MyApplication.userCourseID = userCourseID;
    }

    public static Course getmCourse() {
        return mCourse;
    }

    public static void setmCourse(Course course) {
        MyApplication.mCourse = course;
    }

    public static Handler getStudyhandler() {
        return studyhandler;
    }

    public static void setStudyhandler(Handler studyhandler) {
        MyApplication.studyhandler = studyhandler;
    }

    public static int getMark() {
        return mark;
    }

    public static void setMark(int mark) {
        MyApplication.mark = mark;
    }

    public static boolean isIsGPRS() {
        return IsGPRS;
    }

    public static void setIsGPRS(boolean isGPRS) {
        IsGPRS = isGPRS;
    }
}
