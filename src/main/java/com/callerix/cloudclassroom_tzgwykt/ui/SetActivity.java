/*
 * Lets the signed-in user change their avatar, clear cached data and open the other settings
 * screens. The avatar is set in one of two ways. Taking a photo writes to a timestamped file,
 * which is then sent to the system cropper. Picking from the gallery with in-place crop writes
 * straight to the shared clip file. Both paths end in uploadImage, which posts the file, and
 * disposeImage, which stores and shows the new avatar. menuWindow, the picture paths and the File
 * fields are all built in setPopUpload during onCreate, and every later click and result relies on
 * them.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapCompress;
import com.callerix.cloudclassroom_tzgwykt.tools.Encrypt;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置界面
 */

public class SetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built once in setPopUpload. While it is shown, top_view is visible, and poponDismissListener
	 * hides top_view again when it closes.
	 */
	private SelectPicPopupWindow menuWindow;// 弹出上传头像popwindow
	/** 拍照（机器自带） */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/** 照片（自带选择） */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Request code for the crop screen that startPhotoZoom opens after a camera shot.
	 */
	public static final int SELECT_PIC_BY_CLIP_PHOTO = 3;

	/**
	 * Edge length in pixels requested from both croppers, giving a square 300x300 output.
	 */
	private int crop = 300;

	@ViewInject(R.id.iv_exit)
	ImageView iv_exit;
	@ViewInject(R.id.top_view)
	View top_view;
	@ViewInject(R.id.roundImage_two_border)
	CircularImage iv_head_portrait;
	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;
	@ViewInject(R.id.btn_uploading)
	ImageView btn_uploading;
	@ViewInject(R.id.btn_change_password)
	ImageView btn_change_password;
	@ViewInject(R.id.btn_cache)
	ImageView btn_cache;
	@ViewInject(R.id.btn_video_clarity)
	ImageView btn_video_clarity;
	@ViewInject(R.id.btn_VersionUpdate)
	ImageView btn_VersionUpdate;
	@ViewInject(R.id.btn_about)
	ImageView btn_about;
	@ViewInject(R.id.btn_download_location)
	ImageView btn_download_location;
	@ViewInject(R.id.rl_studyfiles)
	RelativeLayout rl_studyfiles;
 
	/** 设定头像路径 */
	private String picPath;
	/** 剪切头像路径 */
	private String fileName;
	/**
	 * Camera output file. Its name is fixed when setPopUpload runs, so every shot in one activity
	 * instance overwrites the same file.
	 */
	private File sdcardTempFile;
	/**
	 * Cropped image file at the fixed path fileName, reused by both the gallery and camera paths
	 * and then uploaded.
	 */
	private File sdcardCLIPFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Fills the @ViewInject fields, so it must come after setContentView or the lookups find
		// no views.
		ViewUtils.inject(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		// The stored avatar path is relative and is appended to the server prefix; nullpic is
		// shown while loading and on failure.
		bitmapUtils.display(iv_head_portrait, "http://training.example/tm" + avatar);
		tv_user_name.setText(realname);
		// Must run before any click, since the upload button and the result handlers use
		// menuWindow and the File fields it creates.
		setPopUpload();
	}

	/**
	 * 响应点击事件
	 * 
	 * @param v
	 */
	@Override
	@OnClick(value = { 2131099985, 2131099851, 2131099852, 2131099853, 2131099856, 2131099857, 2131099854,
			2131099859, 2131099673, 2131099855, 2131099858, 2131099902 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_uploading:
			// Shown together with the popup and hidden by poponDismissListener when the popup is
			// dismissed.
			top_view.setVisibility(View.VISIBLE);
			menuWindow.showAtLocation((View) SetActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_change_password:// 修改用户密码
			Intent in = new Intent(this, ChangePasswordActivity.class);
			startActivity(in);
			break;
		case R.id.btn_reset:// 重置密码
			
			Intent in2 = new Intent(this, ResetPasswordActivity.class);
			startActivity(in2);
			
			break;

		case R.id.btn_cache://清理缓存
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();

			// Removes other users' database files. For example, with user_id "42",
			// "42_CloudClassRoom.db" and its journal are kept, while "7_CloudClassRoom.db" is
			// deleted.
			File database = new File(context.getApplicationInfo().dataDir
					+ "/databases");
			File[] databasefiles = database.listFiles();
			for (int i = 0; i < databasefiles.length; i++) {
				// The last path segment is the bare file name that the checks below compare.
				String[] split = databasefiles[i].getAbsolutePath().split("/");
				String string = split[split.length - 1];
				if (string.indexOf("CloudClassRoom") != -1
						&& !string.equals(user_id + "_CloudClassRoom.db")
						&& !string.equals(user_id + "_CloudClassRoom.db-journal")) {
					databasefiles[i].delete();
				}
			}

			File file = new File(MyApplication.getUserCourseDir());
			File[] files = file.listFiles();

			// Course numbers from this list decide which per-course folders under the user COURSE
			// directory are kept.
			List<DownCourse> dc_list =  dbHelper.getCourseList(4, 0, null);
			List<String> courseNo_list = new ArrayList<String>();
			for (int i = 0; i < dc_list.size(); i++) {
				
				String course_no = dc_list.get(i).getCourse_no();
				courseNo_list.add(course_no);
			}
			// Only directories are considered, and each is kept only if its name equals a
			// course_no from dc_list. Plain files here are left alone.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {// 判断是否为文件夹                         
					String[] split = files[i].getAbsolutePath().split("/");
					String string = split[split.length - 1];
					
					if(!courseNo_list.contains(string)){
						FileUtil.delete(files[i]);
					}
				}
			}		
			
			File Rootfile = MyApplication.rootFile;
			File[] Rootfiles = Rootfile.listFiles();
			// Keeps only the folder named after the current user_id. For example, with folders
			// "42" and "7" and user_id "42", "7" is removed; files at the root level stay.
			for (int i = 0; i < Rootfiles.length; i++) {
				if (Rootfiles[i].isDirectory()) {// 判断是否为文件夹
					String[] split = Rootfiles[i].getAbsolutePath().split("/");
					String string = split[split.length - 1];
					if (!string.equals(user_id)) {
						FileUtil.delete(Rootfiles[i]);
					}
				}
			}
			UIs.showToast(SetActivity.this, "缓存清除完毕!", Toast.LENGTH_SHORT);
			break;
		case R.id.btn_video_clarity://视频清晰度
			Intent intent = new Intent(ctx, VideoClarityActivity.class);
			// The result of request code 0 is not handled in onActivityResult, since only codes 1
			// to 3 are checked there.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_VersionUpdate://版本更新
			setVersion(1);
			break;
		case R.id.btn_about://关于客户端
			Intent in3 = new Intent(this, AboutActivity.class);
			startActivity(in3);
			break;
		case R.id.btn_download_location://下载位置
			Intent in4 = new Intent(this, DownloadLocationActivity.class);
			startActivity(in4);
			break;
		case R.id.iv_exit:// 退出
			loginout();
			break;
		case R.id.rl_studyfiles://学时统计
			Intent in5 = new Intent(ctx, StudyFilesActivity.class);
			startActivity(in5);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 修改头像
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes first, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				//拍照
				Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent1, SELECT_PIC_BY_TACK_PHOTO);
				break;
			case R.id.btn_pick_photo:
				//相册中选择
				Intent intent2 = new Intent(Intent.ACTION_PICK);
				intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");// 相片类型
				// The gallery is asked to crop in place and write to the clip file, so
				// SELECT_PIC_BY_PICK_PHOTO later uploads fileName, the same path, without further
				// processing.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardCLIPFile));
				intent2.putExtra("crop", "true");
				// aspectX , aspectY :宽高的比例
				intent2.putExtra("aspectX", 1);
				intent2.putExtra("aspectY", 1);
				// outputX,outputY : 裁剪图片宽高
				intent2.putExtra("outputX", crop);
				intent2.putExtra("outputY", crop);
				startActivityForResult(intent2, SELECT_PIC_BY_PICK_PHOTO);
				break;
			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				// The full camera shot is passed on to the cropper, which writes its output to the
				// clip file.
				startPhotoZoom(Uri.fromFile(sdcardTempFile));
			} else if (requestCode == SELECT_PIC_BY_CLIP_PHOTO) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop was asked for return-data, so a missing "data" bitmap is taken as a
					// failed crop, and the clip file is discarded.
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						sdcardCLIPFile.delete();
						Toast.makeText(SetActivity.this, "选择文件不正确!", Toast.LENGTH_LONG).show();
						return;
					}

					saveimage();
				}

			} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
				uploadImage(fileName);
			}
		}
	}

	/**
	 * Re-reads the cropped file at half resolution in each dimension, so 300x300 becomes 150x150.
	 * It rotates the image by the degree BitmapCompress reads from the file, overwrites the same
	 * file as JPEG at quality 100, and then uploads it. Any decode or write error only produces a
	 * toast.
	 */
	private void saveimage() {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(sdcardCLIPFile.getPath(),options);
			int degree = BitmapCompress.readPictureDegree(sdcardCLIPFile.getPath());
			bm = BitmapCompress.rotaingImageView(degree, bm);
			if (bm != null) {
				FileOutputStream fos = new FileOutputStream(sdcardCLIPFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				uploadImage(sdcardCLIPFile.getAbsolutePath());
			}
			else {
				Toast.makeText(SetActivity.this, "选择图片文件出错,请重新拍照选择。", Toast.LENGTH_LONG).show();
			}
		} 	catch (Exception e) {
			Toast.makeText(SetActivity.this, "选择图片文件出错,请重新拍照选择。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 上传图片
	 * @param path
	 */
	private void uploadImage(String path) {
		// The dialog is indeterminate and can be cancelled; it is dismissed in both callbacks.
		final ProgressDialog m_Dialog = ProgressDialog.show(SetActivity.this, "请等待...", "正在上传中...", true, true);
		m_Dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// Multipart POST body: the user id, plus the file sent as "image/pjpeg".
		params.addBodyParameter("image", new File(path), "image/pjpeg");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/upload_avatar.do",
				params, new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// Stays null when the body is not valid JSON, and disposeImage then
						// reports failure.
						JSONObject jsonObj = null;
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
						UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 显示上传图片
	 * @param jsonObj
	 */
	private void disposeImage(JSONObject jsonObj) {
		// 返回内容无法解析为JSON时按上传失败处理
		if (jsonObj == null) {
			UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
			return;
		}
		// optInt yields 0 when "status" is absent, so only an explicit 1 counts as success.
		int status = jsonObj.optInt("status");
		String avatar = jsonObj.optString("avatar");
		if(status == 1){
			UIs.showToast(SetActivity.this, "上传成功", Toast.LENGTH_SHORT);
			// Updates the in-memory login record and then persists it, so the new avatar survives
			// a restart. A save error is swallowed, and the on-screen refresh still happens.
			MyApplication.MUserLogin.getUser().setAvatar(avatar);
			try {
				Encrypt.saveUserInfo(context, new Gson().toJson(MyApplication.MUserLogin));
			} catch (Exception e) {
			}
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
			bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
			bitmapUtils.display(iv_head_portrait, "http://training.example/tm" + avatar);
		}else{
			UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置修改头像的popupwindow
	 */
	private void setPopUpload() {
		menuWindow = new SelectPicPopupWindow(SetActivity.this, itemsOnClick);
		menuWindow.setOnDismissListener(new poponDismissListener());
		// hh is the 12-hour clock field, so the hour digits repeat between morning and afternoon.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sDateFormat.format(new java.util.Date());

		picPath = MyApplication.getImgDir() + "/pic_" + date + ".jpg";
		fileName = MyApplication.getImgDir() + "/tmp_pic_icon.jpg";
		sdcardTempFile = new File(picPath);
		if (!sdcardTempFile.getParentFile().exists()) {
			sdcardTempFile.getParentFile().mkdirs();
		}
		sdcardCLIPFile = new File(fileName);
		if (!sdcardCLIPFile.getParentFile().exists()) {
			sdcardCLIPFile.getParentFile().mkdirs();
		}
	}

	/**
	 * 对拍照得到的图片进行裁剪
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// 裁剪图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		// Both the in-memory bitmap and the file at EXTRA_OUTPUT are requested. onActivityResult
		// checks the former, and saveimage reads the latter.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardCLIPFile));
		intent.putExtra("outputFormat", "jpg");
		startActivityForResult(intent, SELECT_PIC_BY_CLIP_PHOTO);
	}

	/**
	 * 弹窗关闭时隐藏top_view
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			top_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes only the direct children of the directory, and File.delete leaves non-empty
	 * subdirectories in place. Nothing happens for null, missing or non-directory input.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
