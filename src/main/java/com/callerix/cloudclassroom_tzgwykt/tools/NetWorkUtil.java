/*
 * Wraps the app's HTTP calls to the learning server in one lazily created instance that shares a
 * static HttpUtils client. Most requests are sent with sendSync and block the calling thread. They
 * either return the reply body as a string or write it to a file under the user's JSON directory.
 * The network checks reach ConnectivityManager through the context captured on first use. Study
 * sync runs in a fixed order: fetch a server time string, build a digest-signed JSON of local
 * SCORM records from MyDbHelper, DES-encrypt and post it, then write the returned course progress
 * back into the database.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseData;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseDataBean;
import com.callerix.cloudclassroom_tzgwykt.bean.CourseSco;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_Sync;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm_data;
import com.callerix.cloudclassroom_tzgwykt.bean.StudySync;
import com.callerix.cloudclassroom_tzgwykt.bean.StudySyncBean;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.ui.ClassDetailActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NetWorkUtil {

	
	/**
	 * Singleton slot, set once by getInstance and never cleared.
	 */
	private static NetWorkUtil instance = null;
	/**
	 * Static and shared by every caller; the constructor replaces it, and getHttp recreates it if
	 * it is null.
	 */
	private static HttpUtils httpUtils=null;

	
	private NetWorkUtil(Context context) {

		this.context = context;
		httpUtils = new HttpUtils();
		
	}

	/**
	 * Builds the instance on the first call only; later calls return that instance and ignore
	 * their context argument, so the first caller's context is the one the network checks use.
	 */
	public static NetWorkUtil getInstance(Context context) {
		if (instance == null)
			instance = new NetWorkUtil(context);
		return instance;
	}
	public HttpUtils getHttp(){
		
		if(httpUtils==null){
			httpUtils=new HttpUtils();
		}
		return httpUtils;
		
	}

	/**
	 * Context from the first getInstance call; used here only to reach ConnectivityManager.
	 */
	Context context;

	/**
	 * 收藏
	 */
	public String clickFavour(String photoId, String user_id, String uuid) throws Exception{

		// Returns the body on HTTP 200 and the string "0" for any other status, while request
		// errors propagate to the caller. Appending an empty string turns a null uuid or user_id
		// into the text null.
		RequestParams params = new RequestParams();
		String url = "http://lms.example/tm/device/photo!zan.do";
		params.addBodyParameter("relation_id",uuid+"");
		params.addBodyParameter("user_id",user_id+"");
		params.addBodyParameter("photo_id",photoId);
		ResponseStream res= getHttp().sendSync(HttpMethod.POST, url, params);
		if(res.getStatusCode() == 200){
			return res.readString();
		}
		return "0";
	}

	/**
	 * 删除照片
	 */
	public String deletePhoto(String photoId, String user_id, String uuid) throws Exception{

		// Same request shape and return rule as clickFavour, sent to the delete endpoint instead.
		RequestParams params = new RequestParams();
		String url = "http://lms.example/tm/device/photo!delete.do";
		params.addBodyParameter("relation_id",uuid+"");
		params.addBodyParameter("user_id",user_id+"");
		params.addBodyParameter("photo_id",photoId);
		ResponseStream res= getHttp().sendSync(HttpMethod.POST, url, params);
		if(res.getStatusCode() == 200){
			return res.readString();
		}
		return "0";
	}
	
	

	
	/**
	 * True whenever an active network info exists; its connected state is not checked.
	 */
	public boolean isNetworkAvailable() {
		boolean isNet = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = conMan.getActiveNetworkInfo();

		if (netInfo != null) {

			isNet = true;

		}

		return isNet;

	}

	
	/**
	 * Returns 0 for no usable link and 1 when Wi-Fi is connected or when mobile is connected while
	 * MyApplication.IsGPRS is true. It returns 2 when only mobile is connected and IsGPRS is
	 * false.
	 */
	public int isMPNetwork() {

		int isHasNet = 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// If the device reports no info for either type, only Wi-Fi counts, so a connected mobile
		// link still yields 0 here.
		if (mobNetInfo == null || wifiNetInfo == null) { // 左边为手机wap，右边为wifi

			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				isHasNet = 1; // 如果是wifi连接
			} else {
				isHasNet = 0;
			}

		} else {

			if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {

				isHasNet = 0;

			} else if (!wifiNetInfo.isConnected() && !MyApplication.IsGPRS) {

				// Reached when Wi-Fi is down, mobile is up and MyApplication.IsGPRS is false.
				isHasNet = 2;

			} else {

				isHasNet = 1;

			}

		}
		return isHasNet;
	}

	/**
	 * 上传异常信息
	 */
	public void putCatchException(String exception) {

		// The reply is ignored and an HttpException is only printed, so callers learn nothing of
		// the outcome.
		RequestParams params = new RequestParams();
		String url = "http://lms.example/tm/device/exception!push.do";
		params.addBodyParameter("exception", exception);
		params.addBodyParameter("device", "2");
		try {
			getHttp().sendSync(HttpMethod.POST, url, params);
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交版本
	 */
	public String checkUpdateVersion(String version) {

		// Returns the reply body whatever the status code; null comes back when the body is null
		// or when the request or read throws.
		RequestParams params = new RequestParams();
		String url = "http://lms.example/tm/device/version_check.do";
		params.addBodyParameter("version", version);
		params.addBodyParameter("device", "2");
		ResponseStream res;
		try {
			res = getHttp().sendSync(HttpMethod.POST, url, params);
			String reply = res.readString();
			if (reply!=null) {
				return reply;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 下载文件json
	 * @param path 文件存放路径
	 * @param url  下载地址
	 * @param params 传参
	 * @return  handler消息类型
	 */
	public Integer getFile(String path,String url,RequestParams params){
		// Returns 1 after a 200 response has been written to path, and 0 for any other status or
		// when the request or file write throws; no exception reaches the caller.
		ResponseStream res;
		try {
			res = getHttp().sendSync(HttpMethod.POST, url, params);
			if (res.getStatusCode() == 200) {
				res.readFile(path);
				return 1;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * 下载团队列表
	 */
	public Integer downloadGroup(String user_id){
		// The list goes to a fixed group.json in the user's JSON directory; the result is
		// getFile's 1 or 0.
		String path = MyApplication.getUserJsonDir()
			+ "/" + "group.json";
		String url  = "http://lms.example/tm/device/group!list.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		return getFile(path, url, params);
	}
	/**
	 * 下载 团队里面人或部门人
	 * @param group_id 团队id或者班级ID
	 * @param type 团队还是班级
	 */
	public Integer downloadGroupUser(String group_id,String uuid,boolean type) {
		// Both branches write to <uuid>_user.json, so group and class member lists for the same
		// uuid share one file. A true type posts group_id to the group endpoint; false posts the
		// same id as class_id to the class endpoint.
		String url  = "http://lms.example/tm/device/group!user.do";
		String path = MyApplication.getUserJsonDir()
				+ "/" + uuid + "_user.json";
		RequestParams params;
		if (type) {
			params = new RequestParams();
			params.addBodyParameter("group_id", group_id);
			return getFile(path, url, params);
		} else {
			url  = "http://lms.example/tm/device/clazz!user.do";
			params = new RequestParams();
			params.addBodyParameter("class_id", group_id);
			return getFile(path, url, params);
		}
	}
	
	/*
	 * 同步学习封装请求数据的json
	 */
	public static String getSyncJson(MyDbHelper dbHelper, String result,
			String uuid, String user_id) {
		// result is the server time string: it is stored as datatime and, joined with uuid and a
		// fixed salt, hashed with MD5 into digest. One CourseSco is built per row from
		// getCourseID, each holding one Scorm_data per record from getInfo, and the wrapper status
		// is always 1.
		List<Scorm_Sync> courseList = dbHelper.getCourseID();

		StudySync mStudySync = new StudySync();
		mStudySync.setDatatime(result);
		String md5_result = result + uuid + "YOUR_DIGEST_SALT";
		md5_result = MD5.toMd5(md5_result);
		mStudySync.setDigest(md5_result);
		mStudySync.setUser_id(user_id);
		 List<CourseSco> lists = new ArrayList<CourseSco>();
		for (int i = 0; i < courseList.size(); i++) {
			CourseSco courseSco = new CourseSco();

			int course_id = courseList.get(i).getCourse_id();
			int user_course_id = courseList.get(i).getUser_course_id();

			courseSco.setCourse_id(course_id);
			courseSco.setUser_course_id(user_course_id);

			List<Scorm_Sync> userStudyInfo = dbHelper.getInfo(course_id,
					user_course_id);

			List<Scorm_data> scorm_data = new ArrayList<Scorm_data>();
			for (int j = 0; j < userStudyInfo.size(); j++) {

				String course_sco_id = userStudyInfo.get(j).getCourse_sco_id();
				String sco_id = dbHelper.getScoID(course_sco_id);

				// Strips the course prefix, e.g. course 12 with sco id 12_3 gives 3; replace
				// removes every occurrence, not only a leading one.
				sco_id = sco_id.replace(course_id + "_", "");

				String last_learn_time = userStudyInfo.get(j)
						.getLast_learn_time();

				// Records with no last learn time are sent with the current time instead.
				if (last_learn_time == null || TextUtils.isEmpty(last_learn_time)) {
					last_learn_time = DateUtil.getCurrentTime();
				}

				int learn_times = userStudyInfo.get(j).getLearn_times();
				int lesson_location = userStudyInfo.get(j).getLesson_location();
				int session_time = userStudyInfo.get(j).getSession_time();
				Scorm_data data = new Scorm_data();

				data.setLast_learn_time(last_learn_time);
				data.setLearn_times(learn_times);
				data.setLesson_location(lesson_location);
				data.setSco_id(sco_id);
				data.setSession_time(session_time);

				scorm_data.add(data);
			}
			courseSco.setScorm_data(scorm_data);
			lists.add(courseSco);
		}

		mStudySync.setCourse(lists);
		
		StudySyncBean  studySyncBean  = new StudySyncBean();
		studySyncBean.setStatus(1);
		studySyncBean.setStudy_sync(mStudySync);

		Gson gson = new Gson();
		String json = gson.toJson(studySyncBean);
		return json;
	}
	
	/**
	 * Written by the callbacks and read by the waiting thread; holds the decrypted reply, or "0"
	 * after a failure, and keeps its value between calls.
	 */
	protected String sync_result = "0";
	/** Runs on a background thread: waits for the sync's answer, which arrives on the main thread. */
	public String syncStudyRecord(final MyDbHelper dbHelper,final String uuid, final String user_id){
		// Returns the decrypted reply on success and "0" on failure; if the time request is not
		// 200 or throws, the value left from the previous call is returned.
		String url = "http://lms.example/tm/device/datetime.do";
		try {
			ResponseStream res= getHttp().sendSync(HttpMethod.POST, url);
			if(res.getStatusCode() == 200){
				// The server time feeds both datatime and the digest, so it has to be fetched
				// before the payload is built.
				String result = getSyncJson(dbHelper, res.readString(), uuid,
						user_id);
				RequestParams params = new RequestParams();
				// If encryption throws, the request is still sent, without a data parameter.
				try {
					
					String encrypt = DesUtil.encrypt(result);
					params.addBodyParameter("data", encrypt);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String urlSync = "http://lms.example/tm/device/study_sync.do";
				// Counted down by onSuccess or onFailure; await below holds this thread until the
				// asynchronous send has answered.
				final CountDownLatch done = new CountDownLatch(1);
				getHttp().send(HttpMethod.POST, urlSync, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						sync_result = responseInfo.result;
						try {
							sync_result = DesUtil.decrypt(sync_result);
						} catch (IOException e) {
							e.printStackTrace();
							// Routes decrypt failures through onFailure so sync_result becomes "0"
							// and the latch is released; the return stops a second countDown.
							onFailure(null, e.getMessage());
							return;
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(null, e.getMessage());
							return;
						}
						Gson gson = new Gson();
						CourseDataBean bean = gson.fromJson(sync_result,
								CourseDataBean.class);
						// Progress is applied only for status 1; each returned course updates its
						// progress and SCO time in the database.
						if (bean != null && bean.getStatus() == 1) {
							List<CourseData> course = bean.getCourse();
							if (course!= null) {
								for (int i = 0; i < course.size(); i++) {
									dbHelper.setCourseProgress(course.get(i).getCourse_id(),course.get(i).getProgress(),course.get(i).getUser_course_id());
									dbHelper.setScoTime(course.get(i).getCourse_id(),course.get(i).getUser_course_id());
								}
								// Posts message 888 to ClassDetailActivity's static handler, only
								// when one is set.
								if (ClassDetailActivity.handler != null) {
									ClassDetailActivity.handler.sendEmptyMessage(888);
								}
							}
						}
						done.countDown();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						sync_result = "0";
						done.countDown();
					}
				});
				done.await();
			}
		} catch (HttpException e) {
			return sync_result;
		} catch (IOException e) {
			return sync_result;
		} catch (InterruptedException e) {
			return sync_result;
		}
		
		return sync_result;
		
	}
	
}
