/*
 * Shows the signed-in user's avatar and name, and turns taps on the settings rows into screen
 * launches, cache and stale-data cleanup, version checks or logout. An avatar change starts in a
 * popup. The camera path writes to sdcardTempFile, then a crop request writes to sdcardCLIPFile,
 * which saveimage re-encodes before uploadImage posts it. The gallery path asks the picker to crop
 * straight into sdcardCLIPFile and uploads that file as it is. disposeImage reads the server
 * reply, stores the new avatar on the logged-in user and reloads the image. setPopUpload, called
 * from onCreateView, creates the popup and both file fields, so it must run before any of these
 * steps.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_Course;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadCourseManager;
import com.callerix.cloudclassroom_tzgwykt.receiver.NetworkStateService;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapCompress;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.AboutActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.BaseActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.ChangePasswordActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.DownloadLocationActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.LoginActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.ResetPasswordActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.SelectPicPopupWindow;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyFilesActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.VideoClarityActivity;
import com.callerix.cloudclassroom_tzgwykt.view.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment {
	@ViewInject(R.id.btn_uploading)
	ImageView btn_uploading;
	@ViewInject(R.id.btn_download_location)
	ImageView btn_download_location;
	@ViewInject(R.id.btn_video_clarity)
	ImageView btn_video_clarity;
	@ViewInject(R.id.btn_about)
	ImageView btn_about;
	@ViewInject(R.id.iv_exit)
	ImageView iv_exit;
	@ViewInject(R.id.btn_cache)
	ImageView btn_cache;
	@ViewInject(R.id.rl_studyfiles)
	RelativeLayout rl_studyfiles;
	@ViewInject(R.id.btn_VersionUpdate)
	ImageView btn_VersionUpdate;
	@ViewInject(R.id.btn_change_password)
	ImageView btn_change_password;
	@ViewInject(R.id.top_view)
	View top_view;
	@ViewInject(R.id.roundImage_two_border)
	CircularImage iv_head_portrait;
	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;

	/**
	 * Set in onCreate by casting the host activity, so a host that is not a BaseActivity fails
	 * there with a ClassCastException.
	 */
	private BaseActivity mParentActivity;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the camera, gallery and crop results apart.
	 */
	public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
	public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
	public final static int SELECT_PIC_BY_CLIP_PHOTO = 3;
	/**
	 * Full-size camera shot, written by the camera app through EXTRA_OUTPUT.
	 */
	private File sdcardTempFile;
	/**
	 * Crop output and upload source; its name is fixed, so each new crop overwrites the previous
	 * one.
	 */
	private File sdcardCLIPFile;
	private String picPath;
	private String fileName;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Width and height asked of both crop flows; with aspect 1:1 this gives a 300x300 square.
	 */
	private int crop = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set when anything later in the lifecycle
		// uses it.
		mParentActivity = (BaseActivity) getActivity();
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_set, null);
		// Injection must follow inflation so the @ViewInject fields and @OnClick handler bind to
		// views inside this layout.
		ViewUtils.inject(this, contentView);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		// The avatar value is appended to the fixed server prefix, and the nullpic placeholder
		// shows while it loads or if loading fails.
		bitmapUtils.display(iv_head_portrait,
				"http://portal.example/tm" + avatar);
		tv_user_name.setText(realname);
		setPopUpload();
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so any temporary image files are left in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {// 拍照
				// The camera returns no image data here; the shot is read back from sdcardTempFile
				// and sent on to be cropped.
				startPhotoZoom(Uri.fromFile(sdcardTempFile));

			} else if (requestCode == SELECT_PIC_BY_CLIP_PHOTO && data == null) {
				// the crop wrote only the output file it was given
				saveimage();
			} else if (requestCode == SELECT_PIC_BY_CLIP_PHOTO) {
				// The "data" bitmap only serves as a check that the crop produced something; the
				// image that gets saved is the one in sdcardCLIPFile. When the bundle is null,
				// nothing happens.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");

					if (bitmap == null) {
						sdcardCLIPFile.delete();
						Toast.makeText(ctx, "选择文件不正确!", Toast.LENGTH_LONG)
								.show();
					} else {
						saveimage();
					}

				}
			} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
				// The gallery crop already wrote to fileName, so it is uploaded without the
				// resampling and rotation that saveimage applies.
				uploadImage(fileName);

			}
		}
	}

	/**
	 * The handler binds by numeric resource IDs, so these literals must stay in step with the
	 * generated R.id values that the switch below tests.
	 */
	@OnClick({ 2131099850, 2131099851, 2131099852, 2131099853, 2131099856,
			2131099857, 2131099854, 2131099859, 2131099673, 2131099855,
			2131099858, 2131099902 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_archive:
			startActivity(new Intent(ctx, StudyFilesActivity.class));
			break;
		case R.id.btn_uploading:
			// Shows a dimming overlay behind the popup; poponDismissListener hides it again.
			top_view.setVisibility(View.VISIBLE);
			menuWindow.showAtLocation((View) getView().findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_change_password:
			startActivity(new Intent(ctx, ChangePasswordActivity.class));
			break;
		case R.id.btn_reset:
			startActivity(new Intent(ctx, ResetPasswordActivity.class));
			break;
		case R.id.btn_cache:
			// Clears every image cache level first, then deletes app databases whose names contain
			// CloudClassRoom except the current user's. For user_id 42, "42_CloudClassRoom.db" and
			// its "-journal" file are kept, while "7_CloudClassRoom.db" is deleted.
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
			String root = context.getApplicationInfo().dataDir
					+ "/databases";
			File file = new File(root);
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				String ab_path = files[i].getAbsolutePath();
				// The last path segment is the bare file name used in the comparisons below.
				String[] path = ab_path.split("/");
				String name = path[path.length - 1];
				if (name.indexOf("CloudClassRoom") != -1) {
					if (!name.equals(user_id + "_CloudClassRoom.db")
							&& !name.equals(user_id
									+ "_CloudClassRoom.db-journal")) {
						files[i].delete();
					}
				}
			}
			// 删除无用课程文件

			File course_dir = new File(MyApplication.getUserCourseDir());
			File[] course_files = course_dir.listFiles();
			// Course numbers in the list from getCourseList(4, 0, null) are kept; any course
			// directory whose name is not among them is removed with FileUtil.delete.
			List<DownCourse> list = dbHelper.getCourseList(4, 0, null);
			List<String> courseNoList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String course_no = list.get(i).getCourse_no();
				courseNoList.add(course_no);
			}

			// Only directories are considered here, so plain files in the course directory stay.
			for (int i = 0; i < course_files.length; i++) {
				if (course_files[i].isDirectory()) {
					String course_abpath = course_files[i].getAbsolutePath();
					String[] course_apath = course_abpath.split("/");
					String course_nam = course_apath[course_apath.length - 1];
					if (!courseNoList.contains(course_nam)) {
						FileUtil.delete(course_files[i]);
					}
				}
			}

			File rootFile = new File(MyApplication.rootFile.getPath());
			File[] rootFiles = rootFile.listFiles();
			// Under the app root, every directory not named after the current user_id is removed,
			// and with it other accounts' data.
			for (int i = 0; i < rootFiles.length; i++) {
				if (rootFiles[i].isDirectory()) {
					String root_abpath = rootFiles[i].getAbsolutePath();
					String[] root_apath = root_abpath.split("/");
					String root_name = root_apath[root_apath.length - 1];
					if (!root_name.equals(user_id)) {
						FileUtil.delete(rootFiles[i]);
					}
				}
			}
			UIs.showToast(mParentActivity, "缓存清除完毕!", Toast.LENGTH_SHORT);
			break;
		case R.id.btn_video_clarity:
			Intent intent = new Intent(ctx, VideoClarityActivity.class);
			// Request code 0 matches no branch in onActivityResult, so whatever this screen
			// returns is ignored.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_VersionUpdate:
			mParentActivity.setVersion(1);
			break;
		case R.id.btn_about:
			startActivity(new Intent(ctx, AboutActivity.class));
			break;
		case R.id.btn_download_location:
			startActivity(new Intent(mParentActivity,
					DownloadLocationActivity.class));
			break;
		case R.id.iv_exit:
			// The saved login is read before the preference files are wiped, so it can be written
			// back afterwards; "no" is returned when a key is missing.
			String username = sp.getString("username", "no");
			String password = sp.getString("password", "no");
			// 删除该目录下所有文件
			File sharedPreferencesDir = new File("/data/data/"
					+ context.getPackageName() + "/shared_prefs");

			// Removes the preference files on disk; the in-memory sp is dealt with just below.
			deleteFilesByDirectory(sharedPreferencesDir);
			// sp still holds every old value in memory; clear() keeps commit from writing them back.
			SharedPreferences.Editor edit = sp.edit().clear();
			// After clear(), only these two keys exist in the editor, so the commit persists just
			// the saved login.
			edit.putString("username", username);
			edit.putString("password", password);
			edit.commit();
			// Each running download is cancelled through its handler, looked up by course_sco_id;
			// an entry with no handler is skipped. PauseDownload then updates the database state.
			if (dbHelper.isDownLoading()) {
				List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
				for (int i = 0; i < mlist.size(); i++) {
					String fileId = mlist.get(i).getCourse_sco_id();
					HttpHandler<File> download = DownloadCourseManager.downloadHandlers
							.get(fileId);
					if (download != null) {
						download.cancel();
					}
				}
				dbHelper.PauseDownload();

			}
			Intent downloadService = new Intent(mParentActivity,
					NetworkStateService.class);
			// Stops the network-state service before going back to login.
			mParentActivity.stopService(downloadService);
			Intent intent_login = new Intent(ctx, LoginActivity.class);
			// CLEAR_TOP finishes the activities above LoginActivity if it is already in the back
			// stack.
			intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_login);
			break;
		default:
			break;
		}

	}

	/**
	 * Deletes only the direct entries of the directory and ignores each delete result; a
	 * subdirectory that still has contents is left, because File.delete fails on non-empty
	 * directories.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	private void setPopUpload() {
		menuWindow = new SelectPicPopupWindow(mParentActivity, itemsOnClick);
		menuWindow.setOnDismissListener(new poponDismissListener());

		// 构造文件
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		// The timestamp is taken once per view creation, so every photo taken while this view
		// exists shares the same picPath.
		String date = sDateFormat.format(new Date());
		picPath = MyApplication.getImgDir() + "/" + "pic_" + date + ".jpg";
		fileName = MyApplication.getImgDir() + "/" + "tmp_pic_icon" + ".jpg";
		sdcardTempFile = new File(picPath);
		if (!sdcardTempFile.getParentFile().exists()) {
			// Creates the image directory so the camera and crop apps can write their output files
			// into it.
			sdcardTempFile.getParentFile().mkdirs();
		}
		sdcardCLIPFile = new File(fileName);
		if (!sdcardCLIPFile.getParentFile().exists()) {
			sdcardCLIPFile.getParentFile().mkdirs();
		}
	}

	// 图片保存
	private void saveimage() {
		try {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 300x300 crop decodes to 150x150.
			bfoOptions.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(sdcardCLIPFile.getPath(),
					bfoOptions);
			// BitmapCompress reads the file's rotation angle, and the bitmap is turned to match
			// before it is written back.
			int degree = BitmapCompress.readPictureDegree(sdcardCLIPFile
					.getPath());
			bitmap = BitmapCompress.rotaingImageView(degree, bitmap); // 根据图片角度进行旋转
			if (bitmap != null) {

				// Re-encodes as JPEG at quality 100 over the same clip file, then uploads that
				// path; any exception in decoding or writing shows the error toast instead.
				FileOutputStream os = new FileOutputStream(sdcardCLIPFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				String imagePath = sdcardCLIPFile.getAbsolutePath();
				uploadImage(imagePath);
			} else
				Toast.makeText(mParentActivity, "选择图片文件出错,请重新拍照选择。", Toast.LENGTH_LONG)
						.show();
		} catch (Exception e) {
			Toast.makeText(mParentActivity, "选择图片文件出错,请重新拍照选择。", Toast.LENGTH_LONG).show();
		}
	}

	// 上传图片
	private void uploadImage(String path) {
		// The last argument makes the dialog cancelable by the user; both callbacks dismiss it.
		final ProgressDialog m_Dialog = ProgressDialog.show(mParentActivity,
				"请等待...", "正在上传中...", true, true);
		m_Dialog.show();
		RequestParams params = new RequestParams();
		// Multipart POST carrying the user_id and the image file, sent with the image/pjpeg
		// content type.
		params.addBodyParameter("user_id", user_id);

		params.addBodyParameter("image", new File(path), "image/pjpeg");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
				"http://portal.example/tm/device/upload_avatar.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject jsonObj = null;
						// A reply that is not valid JSON leaves jsonObj null, which disposeImage
						// reports as an upload failure.
						try {
							jsonObj = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						m_Dialog.dismiss();
						disposeImage(jsonObj);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						m_Dialog.dismiss();
						UIs.showToast(mParentActivity, "上传失败", Toast.LENGTH_SHORT);

					}
				});

	}

	private void disposeImage(JSONObject jsonObj) {
		if (jsonObj == null) {
			UIs.showToast(mParentActivity, "上传失败", Toast.LENGTH_SHORT);
			return;
		}
		// Only status 1 counts as success; optInt returns 0 when the key is missing, so that case
		// goes to the failure toast.
		int mstatus = jsonObj.optInt("status");
		String avatar = jsonObj.optString("avatar");
		if (mstatus == 1) {
			UIs.showToast(mParentActivity, "上传成功", Toast.LENGTH_SHORT);
			// Updates the in-memory user, then serializes the whole login object with Gson and
			// saves it through Encrypt. A save error is swallowed, so the avatar still refreshes
			// on screen.
			MyApplication.MUserLogin.getUser().setAvatar(avatar);

			try {
				String userinfo = new Gson().toJson(MyApplication.MUserLogin);
				Encrypt.saveUserInfo(context, userinfo);
			} catch (Exception e) {

			}
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
			bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
			bitmapUtils.display(iv_head_portrait, "http://portal.example/tm"
					+ avatar);

		} else {
			UIs.showToast(mParentActivity, "上传失败", Toast.LENGTH_SHORT);
		}

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed first, which also hides the overlay through
			// poponDismissListener.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// With EXTRA_OUTPUT set, the camera writes the full image to sdcardTempFile and
				// returns no bitmap.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 存储照片文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				break;
			case R.id.btn_pick_photo:
				// The crop extras ask the picker to hand back a 300x300 square written to
				// sdcardCLIPFile, which onActivityResult then uploads directly.
				Intent intentForphoto = new Intent(Intent.ACTION_PICK);
				intentForphoto.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				intentForphoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardCLIPFile));
				intentForphoto.putExtra("crop", "true");
				intentForphoto.putExtra("aspectX", 1);
				intentForphoto.putExtra("aspectY", 1);
				intentForphoto.putExtra("outputX", crop);
				intentForphoto.putExtra("outputY", crop);
				startActivityForResult(intentForphoto, SELECT_PIC_BY_PICK_PHOTO);
				break;
			default:
				break;
			}
		}

	};

	private void startPhotoZoom(Uri uri) {
		// Asks for both return-data and an output file; onActivityResult checks the returned
		// bitmap but saves the file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		// "output" is the same key as MediaStore.EXTRA_OUTPUT, pointing the crop result at
		// sdcardCLIPFile.
		intent.putExtra("output", Uri.fromFile(sdcardCLIPFile));
		intent.putExtra("outputFormat", "jpg");
		startActivityForResult(intent, SELECT_PIC_BY_CLIP_PHOTO);
	}

	/**
	 * Hides the overlay however the popup closes, whether by an item tap or by touching outside
	 * it.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			top_view.setVisibility(View.GONE);
		}
	}
}
