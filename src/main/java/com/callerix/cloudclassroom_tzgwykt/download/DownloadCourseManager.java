/*
 * Drives the course download queue: each course_sco_id has a Download_Course row whose
 * DownloadStatus value MyDbHelper persists, and transitions write that row and usually repaint the
 * views registered for the id in the static maps. downloadCourse handles a click and moves a row
 * between downloading, waiting and paused states. downloadVideo starts a transfer, first fetching
 * and unzipping data.zip for type 3 courseware that lacks data.xml. The xUtils callbacks record
 * progress and results, and after completion or some failures call onNewDownLoad to start the next
 * waiting course when none is downloading. Transfer handles are kept in downloadHandlers so a
 * later click can cancel them.
 */
package com.callerix.cloudclassroom_tzgwykt.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.DownloadStatus;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.ZipUtil;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：下载请求
 */
public class DownloadCourseManager {

    /**
     * Used to read the "config" SharedPreferences when the video variant is chosen for a new row.
     */
    private Context context;
    private MyDbHelper dbHelper;//数据库的操作
    /**
     * When its isMPNetwork() returns 1, downloadCourse takes its queueing branches and the failure
     * callbacks pause the row and advance the queue.
     */
    private NetWorkUtil netWorkUtil;
    //动画
    private Animation operatingAnim;
    //下载状态更改按钮
    private DownloadButtonStatus btnStatus;

    /**
     * Views registered per course_sco_id. Because the maps are static, every instance and callback
     * sees the same entries. setViewStatus skips ids with nothing registered, and onLoading also
     * pushes live progress into pbMaps.
     */
    public static Map<String, RoundProgressBar> pbMaps = new HashMap<>();
    public static Map<String, ImageView> ivMaps = new HashMap<>();
    public static Map<String, ImageView> datapbMaps = new HashMap<>();
    public static Map<String, TextView> tvMaps = new HashMap<>();
    public static Map<String, TextView> tvStatus = new HashMap<>();
    //下载任务句柄
    public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<>();

    DownloadCourseManager(Context context) {
        this.context = context;
        dbHelper = MyDbHelper.getInstance(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        btnStatus = new DownloadButtonStatus(context);
    }

    /**
     * Takes the head of the wait list and starts it if its Course and Scorm rows both exist and
     * nothing is downloading. If either row is missing, the stale Download_Course row is deleted
     * and the method recurses. Orphans are purged one by one until the list is empty or a valid
     * head is found. A valid head with a download already running leaves the queue unchanged.
     */
    public void onNewDownLoad() {
        List<Download_Course> waitList = dbHelper.getWaitDownloadCourse();
        if (waitList != null && waitList.size() > 0) {
            String scoID = waitList.get(0).getCourse_sco_id();
            Course courseD = dbHelper.getCourseD(scoID);
            Scorm scormD = dbHelper.getScormD(scoID);
            if (courseD != null && scormD != null) {
                // A waiting course starts only when the database counts zero downloading rows.
                if (dbHelper.getDownloadingCourseCount() < 1) {
                    downloadVideo(courseD, scormD);
                }
            } else {
                try {
                    dbHelper.getDbUtils().delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", scoID));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The recursive call re-reads the wait list, which no longer holds the deleted id.
                onNewDownLoad();
            }

        }

    }

    /**
     * Each record returned by getPauseDownloadCourse goes through downloadCourse, whose status
     * branches decide whether it starts, is parked as PAUSE_WAIT or is toggled. An empty or null
     * list returns at once.
     */
    public void onStartDownLoad() {
        List<Download_Course> pauseList = dbHelper.getPauseDownloadCourse();
        if (pauseList == null || pauseList.size() <= 0) {
            return;
        }
        for (int i = 0; i < pauseList.size(); i++) {
            String scoID = pauseList.get(i).getCourse_sco_id();
            Course courseD = dbHelper.getCourseD(scoID);
            Scorm scormD = dbHelper.getScormD(scoID);
            if (courseD != null && scormD != null) {
                downloadCourse(scormD.getCourse_sco_id());
            } else {
                // A row whose Course or Scorm is missing is removed, and the wait queue gets a
                // chance to advance.
                try {
                    dbHelper.getDbUtils().delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", scoID));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                onNewDownLoad();
            }
        }
    }

    /**
     * 主题课件下载  课件下载
     *
     * @param course_sco_id
     */
    public void downloadCourse(String course_sco_id) {
        //查询下载状态
        int downloadStatus = dbHelper.check_Download_Status(course_sco_id);
        dbHelper.getDownloadingCourseCount();

        // -1 means no Download_Course row exists yet. One is created as NO_DOWNLOAD with the local
        // target path, which downloadataToVideo later reads back to pick the video variant.
        if (downloadStatus == -1) {
            Download_Course download_Course = new Download_Course();
            download_Course.setCourse_sco_id(course_sco_id);
            download_Course.setStatus(DownloadStatus.NO_DOWNLOAD);
            download_Course.setCreate_time(DateUtil.getCurrentTime());
            Course courseD = dbHelper.getCourse(course_sco_id);
            Scorm scormD = dbHelper.getCourseScorm(course_sco_id);
            int CourseWareType = courseD.getCourseware_type();
            String courseNo = courseD.getCourse_no();
            // Only the first segment of sco_url names the course folder, e.g. "abc/index.html"
            // gives "abc".
            String sco_url = scormD.getSco_url().split("/")[0];
            String target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp4";
            SharedPreferences userInfo = context.getSharedPreferences("config", 0);
            // Mode 0 is a private preferences file. A missing "key" defaults to 2, which keeps the
            // plain 1.mp4.
            int key = userInfo.getInt("key", 2);
            // Quality only varies for type 1 with definition 1: key 1 gives 1_L.mp4, key 3 gives
            // 1_H.mp4, and key 2 or any other value keeps 1.mp4. Type 3 saves 1.mp3, type 2 saves
            // 1.pdf, and type 1 with any other definition saves 1.mp4.
            if (CourseWareType == 1 && courseD.getDefinition() == 1) {

                if (key == 1) {
                    target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + "_" + "L" + ".mp4";
                } else {
                    if (key == 2) {
                        target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp4";
                    } else {
                        if (key == 3) {
                            target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + "_" + "H" + ".mp4";
                        }
                    }
                }

            } else if (CourseWareType == 3) {
                target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp3";
            } else if (CourseWareType == 2) {
                target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".pdf";
            }
            File f = new File(target);
            // Any file already at the target is removed before the row is saved, so the new
            // transfer, which runs with autoResume on, does not continue from leftover bytes.
            f.delete();
            download_Course.setPath(target);
            dbHelper.saveDownloadCourse(download_Course);
        }
        // Re-read so that a row just created as NO_DOWNLOAD takes the start branch below.
        downloadStatus = dbHelper.check_Download_Status(course_sco_id);
        // A click on a running download pauses it. The row moves to PAUSE only when a handler is
        // found, but the views show PAUSE either way.
        if (downloadStatus == DownloadStatus.DOWNLOADING) {
            //下载中  点击停止下载
            HttpHandler<File> httpHandler = downloadHandlers.get(course_sco_id);
            if (httpHandler != null) {
                httpHandler.cancel();
                dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
            }
            setViewStatus(course_sco_id, DownloadStatus.PAUSE);
            // With this transfer cancelled, the next waiting course may start.
            if (netWorkUtil.isMPNetwork() == 1) {
                onNewDownLoad();
            }
        } else if (downloadStatus == DownloadStatus.PAUSE_WAIT) {
            // A paused course that was queued to resume returns to plain PAUSE, and no view update
            // is made.
            dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
        } else if (downloadStatus == DownloadStatus.WAIT) {
            //队列中  点击停止下载
            dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT_PAUSE);
            setViewStatus(course_sco_id, DownloadStatus.WAIT_PAUSE);
        } else if (netWorkUtil.isMPNetwork() == 1 && (downloadStatus == DownloadStatus.WAIT_PAUSE || downloadStatus == DownloadStatus.NO_DOWNLOAD)) {
            if (dbHelper.getDownloadingCourseCount() >= 1) {
                //下载队列等待中
                dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT);
                setViewStatus(course_sco_id, DownloadStatus.WAIT);
                if (MyApplication.getHandler() != null) {
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
            } else {
                Course courseD = dbHelper.getCourseD(course_sco_id);
                Scorm scormD = dbHelper.getScormD(course_sco_id);
                downloadVideo(courseD, scormD);
            }
        } else if (netWorkUtil.isMPNetwork() == 1 && downloadStatus == DownloadStatus.PAUSE) {
            if (dbHelper.getDownloadingCourseCount() >= 1) {
                dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE_WAIT);
                setViewStatus(course_sco_id, DownloadStatus.PAUSE_WAIT);
            } else {
                Course courseD = dbHelper.getCourseD(course_sco_id);
                Scorm scormD = dbHelper.getScormD(course_sco_id);
                downloadVideo(courseD, scormD);
            }
        } else {
            Course courseD = dbHelper.getCourseD(course_sco_id);
            Scorm scormD = dbHelper.getScormD(course_sco_id);
            downloadVideo(courseD, scormD);
        }
    }

    /**
     * Returns false for a missing path and also when building the File throws, as a null path
     * does.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sends message 100 to the application handler if one is set, then picks a route. Type 3
     * courseware whose folder lacks data.xml downloads data.zip first, and UnZipTask continues to
     * the media file after unpacking. Every other case fetches the media file directly.
     */
    public void downloadVideo(Course mCourse, Scorm mScorm) {

        if (MyApplication.getHandler() != null) {
            MyApplication.getHandler().sendEmptyMessage(100);
        }
        int CourseWareType = mCourse.getCourseware_type();
        String dbpath = MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/data.xml";
        boolean fileIsExists = fileIsExists(dbpath);
        if (!fileIsExists && mCourse.getCourseware_type() == 3) {
            downloadDataZip(mCourse, mScorm);
        } else {
            downloadataToVideo(CourseWareType, mScorm, mCourse);
        }

    }

    /**
     * 下载课件文件
     */
    private void downloadataToVideo(int CourseWareType, Scorm mScorm, Course mCourse) {
        HttpUtils http = new HttpUtils();
        String courseNo = mCourse.getCourse_no();
        String sco_url = mScorm.getSco_url().split("/")[0];
        // The row is marked DOWNLOADING before the request is made.
        dbHelper.updateDownloadCourseStatus(mScorm.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
        HttpHandler<File> handler = null;
        // For video, the variant follows the path saved when the row was created: a path
        // containing 1.mp4 uses 1.mp4 and one containing 1_L.mp4 uses 1_L.mp4. Any other path
        // falls through to 1_H.mp4. The row must already exist, as downloadCourse ensures.
        if (CourseWareType == 1) {
            Download_Course getDownloadPath = dbHelper.GetDownloadPath(mScorm.getCourse_sco_id());
            String DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp4";
            String http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.mp4";
            if (getDownloadPath.getPath().contains("1.mp4")) {
                DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp4";
                http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.mp4";

            } else if (getDownloadPath.getPath().contains("1_L.mp4")) {
                DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + "_" + "L" + ".mp4";
                http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1_L.mp4";

            } else {
                DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + "_" + "H" + ".mp4";
                http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1_H.mp4";

            }

            // The fifth argument true lets xUtils resume a partly written file. Types 2 and 3
            // report to the same VideoRequestCallBack.
            handler = http.download(HttpRequest.HttpMethod.POST, http_, DownPath, null, true, new VideoRequestCallBack(mCourse,
                    mScorm));

        } else if (CourseWareType == 2) {
            String DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".pdf";
            String http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.pdf";
            handler = http.download(HttpRequest.HttpMethod.POST, http_, DownPath, null, true, new VideoRequestCallBack(mCourse,
                    mScorm));

        } else if (CourseWareType == 3) {
            String DownPath = MyApplication.getCoursePathDir(courseNo, sco_url) + "/" + "1" + ".mp3";
            String http_ = "http://training.example/tm/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.mp3";
            handler = http.download(HttpRequest.HttpMethod.POST, http_, DownPath, null, true, new VideoRequestCallBack(mCourse,
                    mScorm));

        }
        // Kept per course_sco_id so downloadCourse can cancel it. For a type outside 1 to 3 no
        // request is made and null is stored.
        downloadHandlers.put(mScorm.getCourse_sco_id(), handler);
    }

    /**
     * 下载数据包
     *
     * @param mCourse
     * @param mScorm
     */
    public void downloadDataZip(Course mCourse, Scorm mScorm) {
        // Clears any old data file, marks the row INIT and posts for data.zip into the course's
        // data path. The handle is stored under the same id as media downloads.
        HttpUtils http = new HttpUtils();
        Download_Course downloadInfo = new Download_Course();
        downloadInfo.setCourse_sco_id(mScorm.getCourse_sco_id());
        String dataPath = MyApplication.getDataSavePath(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]);
        File fDate = new File(dataPath);
        fDate.delete();
        dbHelper.updateDownloadCourseStatus(mScorm.getCourse_sco_id(), DownloadStatus.INIT);
        String http_ = "http://training.example/tm/course/" + mCourse.getCourse_no() + "/" + mScorm.getSco_url().split("/")[0] + "/data.zip";
        HttpHandler<File> handler = http.download(HttpRequest.HttpMethod.POST, http_, dataPath, null, true, new DataRequestCallBack
                (mCourse, mScorm));
        downloadHandlers.put(mScorm.getCourse_sco_id(), handler);
    }

    /**
     * 数据包下载回调
     */
    private class DataRequestCallBack extends RequestCallBack<File> {
        /**
         * Course and Scorm are kept for the media download that follows unzipping.
         */
        private Course courseD;
        private Scorm scormD;

        public DataRequestCallBack(Course mCourse, Scorm mScorm) {
            courseD = mCourse;
            scormD = mScorm;
        }

        @Override
        public void onStart() {
            super.onStart();
            // INIT is repeated when the transfer actually begins, so the views show the
            // data-package stage.
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.INIT);
            setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.INIT);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            File file = responseInfo.result;
            // Only a 200 response that carries a file starts unpacking. Any other response leaves
            // the row as it is.
            if (responseInfo.statusCode == 200) {
                if (file != null) {
                    // Unzipping runs off the UI thread in UnZipTask.
                    new UnZipTask(courseD, scormD).execute(file.getAbsolutePath());
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // When isMPNetwork() returns 1, the partial data file is deleted, the row becomes
            // WAIT_PAUSE so a later click restarts it, and the queue advances. Otherwise the row
            // goes back to INIT and message 100 is sent.
            if (netWorkUtil.isMPNetwork() == 1) {
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                String dataPath = MyApplication.getDataSavePath(courseD.getCourse_no(), scormD.getSco_url().split("/")[0]);
                FileUtil.delete(new File(dataPath));
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                onNewDownLoad();
            } else {
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.INIT);
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.INIT);
                if (MyApplication.getHandler() != null) {
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
            }
        }
    }

    /**
     * Unpacks the downloaded data.zip on a background thread. Back on the UI thread it either
     * continues with the media file or rolls the row back to WAIT_PAUSE.
     */
    private class UnZipTask extends AsyncTask<String, Void, Integer> {
        private Course courseD;
        private Scorm scormD;

        public UnZipTask(Course mCourse, Scorm mScorm) {
            courseD = mCourse;
            scormD = mScorm;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 1 means unpacked and 0 means ZipUtil threw. The exception is only logged and never
            // reaches onPostExecute.
            int result = 0;
            try {
                ZipUtil.unZip(params[0]);
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                Log.e("解压", "解压完成");
                // Continues with the media file for the same course, using the courseware type the
                // course carries.
                downloadataToVideo(courseD.getCourseware_type(), scormD, courseD);
            } else {
                // On failure the data file is deleted so the next attempt downloads it again, a
                // toast tells the user, and the next waiting course may start.
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                String dataPath = MyApplication.getDataSavePath(courseD.getCourse_no(), scormD.getSco_url().split("/")[0]);
                FileUtil.delete(new File(dataPath));
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                Toast.makeText(MyApplication.getAppContext(), "下载数据文件出错", Toast.LENGTH_SHORT).show();
                onNewDownLoad();
            }
        }
    }

    /**
     * 视频下载回调
     */
    private class VideoRequestCallBack extends RequestCallBack<File> {
        /**
         * Makes message 100 go out once per transfer, on the first progress callback that finds a
         * registered progress bar.
         */
        private boolean isFirst = true;
        private Course courseD;
        private Scorm scormD;

        public VideoRequestCallBack(Course mCourse, Scorm mScorm) {
            courseD = mCourse;
            scormD = mScorm;
        }

        @Override
        public void onStart() {
            super.onStart();
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
            setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            int progress = 0;
            if (total > 0) {
                // Percent from bytes, e.g. current 512000 of total 2048000 gives 25. A total of
                // zero or below leaves 0. Multiplying in long keeps large files from overflowing
                // int.
                progress = (int) ((current * 100) / total);
            }
            RoundProgressBar progressBar = pbMaps.get(scormD.getCourse_sco_id());
            if (progressBar != null) {
                if (MyApplication.getHandler() != null && isFirst) {
                    isFirst = false;
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
                progressBar.setProgress(progress);
                progressBar.setMax(100);
            }
            // Progress is stored on every callback, whether or not a bar is registered.
            dbHelper.updateDownloadCourseProgress(scormD.getCourse_sco_id(), progress);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Completion is stored before the views are touched, so the row is final even if a
            // view update fails.
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOAD_COMPLETE);
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
            // Any exception from the views is ignored, so onNewDownLoad still runs and the next
            // waiting course can start.
            try {
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOAD_COMPLETE);
            } catch (Exception e) {

            }
            onNewDownLoad();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // When isMPNetwork() returns 1, the course is paused and the next one may start.
            // Otherwise the row stays marked DOWNLOADING and message 100 is sent.
            if (netWorkUtil.isMPNetwork() == 1) {
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.PAUSE);
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.PAUSE);
                onNewDownLoad();
            } else {
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
                setViewStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
                if (MyApplication.getHandler() != null) {
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
            }
        }
    }

    /**
     * Pushes a status through DownloadButtonStatus to each of the five view kinds registered for
     * the id. Views that aren't registered are skipped, so it can run for a course with no visible
     * row.
     */
    public void setViewStatus(String course_sco_id, int status) {

        ImageView progressBar = datapbMaps.get(course_sco_id);
        if (progressBar != null) {
            btnStatus.setProgressBar(progressBar, status);
        }
        ImageView imageView = ivMaps.get(course_sco_id);
        if (imageView != null) {
            btnStatus.setImageView(imageView, status);
        }
        TextView textView = tvStatus.get(course_sco_id);
        if (textView != null) {
            btnStatus.setTextView(textView, status);
        }
        RoundProgressBar bar = pbMaps.get(course_sco_id);
        if (bar != null) {
            btnStatus.setRoundProgressBar(course_sco_id, bar, status);
        }
        TextView tv_size = tvMaps.get(course_sco_id);
        if (tv_size != null) {
            btnStatus.setTextSize(tv_size, status, course_sco_id);
        }
    }
}
