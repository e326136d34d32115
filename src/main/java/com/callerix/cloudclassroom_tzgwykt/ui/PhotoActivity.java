/*
 * Shows a class album as a pull-to-refresh grid of photos that are stored in a local database and
 * synced with a server. On create, the photo id that the database returns for the album picks the
 * path: zero starts a fresh download, and any other value fills the first page from the database.
 * Pulling down fetches newer photos. Pulling up first pages deeper into the database and asks the
 * server for older photos only when the database has no more. The camera button opens a popup
 * whose choices come back through onActivityResult, which scales and uploads the images; a
 * successful upload refetches photos and like counts.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.PhotoAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.MyPhotoComparator;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.tools.ImageScal;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 班级相册
 * 
 *
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshGridView mPullToRefreshGridView;
	private String relation_id;// 班级ID
	private List<Photo> photos = new ArrayList<Photo>();
	private GridView mGridView;
	private PhotoAdapter photoAdapter;
	/**
	 * Page size: each database read and each server request asks for this many photos, and pull-up
	 * grows the database read by this amount.
	 */
	private int count = 20;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private ProgressDialog m_Dialog;
	/**
	 * Paths to upload: the picker's result, or the single camera file.
	 */
	private List<String> list = new ArrayList<String>();
	private ArrayList<String> listPhoto;
	/**
	 * Fixed path the camera writes to, so each new shot replaces the previous one.
	 */
	private String fileName = MyApplication.getImgDir() + "/pic_take.jpg";
	private View top_view;
	private int paramsId;
	public Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// 取出Intent传递的参数的相册ID
		relation_id = getIntent().getStringExtra("uuid");
		// findView creates the grid and photoAdapter, so it has to run before either branch below
		// uses them.
		findView();
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(PhotoActivity.this, itemsOnClick);
		// top_view is shown while the popup is open, and this listener hides it again on any
		// dismissal.
		menuWindow.setOnDismissListener(new poponDismissListener());
		// 通过相册ID在数据库查询相片ID
		paramsId = dbHelper.getMacPhotoId(relation_id);
		// Zero means the database has nothing for this album, so the request starts from id 0 and
		// type 1 reloads the list from the database afterwards.
		if (paramsId == 0) {
			// 下载最新的相片数据
			downloadNewPhoto(paramsId, 1);
		} else {
			// 从数据库取出相片数据，填充gridview
			photos = dbHelper.getPhotos(count, relation_id);
			photoAdapter.setPhoto(photos);
			mPullToRefreshGridView.onRefreshComplete();
		}
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_group);
		top_view = findViewById(R.id.top_view);
		iv_photo.setImageResource(R.drawable.button_camera);
		iv_photo.setVisibility(View.VISIBLE);
		iv_photo.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		String name = getIntent().getStringExtra("name");
		tView.setText(name);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_photo);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		// BOTH turns on pull-down and pull-up, handled by the two callbacks below.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Type 2 merges the server's answer into the photos already shown instead of
				// replacing them.
				downloadNewPhoto(dbHelper.getMacPhotoId(relation_id), 2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Local paging comes first, with no network request: with 20 shown and 35 stored,
				// the next read asks for 40 and gets the 35.
				if (photos.size() < dbHelper.getPhotoSize(relation_id)) {
					photos = dbHelper.getPhotos(photos.size() + count, relation_id);
					photoAdapter.setPhoto(photos);
					mPullToRefreshGridView.onRefreshComplete();
				} else if (photos.isEmpty()) {
					// With no photo shown there is none to page back from: the newest page is asked
					// for as on the first load.
					downloadNewPhoto(0, 1);
				} else {
					// Starts from the id of the last grid item.
					downloadNewPhoto(photos.get(photos.size() - 1).getId(), 3);
				}
			}
		});
		// The adapter starts with the empty list; because photos is reassigned later, each new
		// list is handed over through setPhoto.
		photoAdapter = new PhotoAdapter(this, photos);
		mGridView.setAdapter(photoAdapter);
		mPullToRefreshGridView.onRefreshComplete();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoActivity.this, PhotoDetailActivity.class);
				int photoId = photos.get(position).getId();
				intent.putExtra("id", photoId);
				intent.putExtra("position", position);
				// The whole current list goes to the detail screen, which indexes it by the tapped
				// position.
				intent.putExtra("listPhoto", (Serializable) photos);
				intent.putExtra("relation_id", relation_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 下载相片返回点赞数据
	 */
	public void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("relation_id", relation_id + "");
		// One response file per album, overwritten by each download.
		final String target = MyApplication.getUserJsonDir() + "/" + relation_id + "_photo_zancount.json";
		String url = "http://training.example/tm/device/photo!zancount.do";
		dialog_loading.show();
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params, true, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog_loading.dismiss();
				// The parser writes the like counts into the database before the grid is redrawn.
				parse.getPhotosZanCount(target, dbHelper);
				photoAdapter.notifyDataSetChanged();
				mPullToRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null) {
				Toast.makeText(PhotoActivity.this, "选择图片文件出错!", Toast.LENGTH_LONG).show();
				return;
			}
			// The picker returns its chosen paths under the "image" key; a null list ends here
			// without showing the dialog.
			list = data.getStringArrayListExtra("image");
			if (list == null) {
				return;
			}
			m_Dialog = ProgressDialog.show(this, "请等待...", "正在上传中...", true, true);
			listPhoto = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i);
				// Each picked image goes through ImageScal.scal, and the path of the returned file
				// is what gets uploaded.
				File file = ImageScal.scal(path);
				listPhoto.add(file.getAbsolutePath());
			}
			uploadPhoto(listPhoto);
		} else if (resultCode == RESULT_OK && requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			File file = new File(fileName);
			if (file != null && file.exists()) {
				// The camera result is turned into a one-item list so it can take the same
				// scale-and-upload path as picked images.
				list.removeAll(list);
				list = new ArrayList<String>();
				list.add(fileName);
				m_Dialog = ProgressDialog.show(this, "请等待...", "正在上传中...", true, true);
				listPhoto = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i);
					File file2 = ImageScal.scal(path);
					listPhoto.add(file2.getAbsolutePath());
				}
				uploadPhoto(listPhoto);
			} else {
				Toast.makeText(PhotoActivity.this, "请重新拍照上传!", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only the first page, so photos paged in by pull-up are dropped: 40 shown becomes
		// 20 again.
		photos = dbHelper.getPhotos(count, relation_id);
		photoAdapter.setPhoto(photos);
		mPullToRefreshGridView.onRefreshComplete();
	}

	public void uploadPhoto(List<String> strList) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id + "");
		params.addBodyParameter("relation_id", relation_id + "");
		params.addBodyParameter("title", "");
		for (int i = 0; i < strList.size(); i++) {
			File file = new File(strList.get(i));
			// Files are sent as parts "image0", "image1" and so on, in list order.
			params.addBodyParameter("image" + i, file);
		}
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/photo!upload.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				m_Dialog.dismiss();
				// Only the exact reply "1" counts as success; on success the grid fetches with the
				// latest stored id, and the like counts are downloaded again.
				if (result.equals("1")) {
					paramsId = dbHelper.getMacPhotoId(relation_id);
					UIs.showToast(ctx, "上传成功", Toast.LENGTH_SHORT);
					downloadNewPhoto(paramsId, 2);
					download();
				} else {
					UIs.showToast(ctx, "上传失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				m_Dialog.dismiss();
			}
		});
	}

	/**
	 * 下载相片
	 * 
	 */
	public void downloadNewPhoto(int paramsId, final int type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", paramsId + "");
		params.addBodyParameter("count", count + "");
		// Type 3, the pull-up for older photos, sends "type" 1; types 1 and 2 both send "2".
		if (type == 3) {
			params.addBodyParameter("type", "1");
		} else {
			params.addBodyParameter("type", "2");
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("relation_id", relation_id + "");
		String url = "http://training.example/tm/device/photo.do";
		final String target = MyApplication.getUserJsonDir() + "/" + relation_id + "_photo.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The parser stores the received photos in the database and also returns them for
				// merging.
				List<Photo> list = parse.getListPhotos(target, dbHelper, relation_id);
				// 获取服务器返回已删除相片的ID的数组
				int[] delPhotos = parse.getDelPhotos(target, dbHelper);
				// Like counts are refreshed after every successful fetch, whatever the type.
				download();
				// Type 1 rebuilds the list from the database; types 2 and 3 edit the list in
				// place.
				if (type == 1) {
					photos = dbHelper.getPhotos(count, relation_id);
					photoAdapter.setPhoto(photos);
					mPullToRefreshGridView.onRefreshComplete();
				} else {
					// 遍历数组删除相册中已经删除的相片
					if (delPhotos != null) {
						for (int i = 0; i < photos.size(); i++) {
							int id = photos.get(i).getId();
							for (int j = 0; j < delPhotos.length; j++) {
								if (id == delPhotos[j]) {
									photos.remove(i);
									// Removing at i shifts the next photo into slot i, so the
									// index steps back to check it; without this, removing slot 3
									// would skip the old slot 4.
									i--;
									break;
								}
							}
						}
					}

					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Photo mJsonPhoto = list.get(i);
							// contains relies on Photo's equals to decide whether a photo from the
							// response is already shown.
							if (!photos.contains(mJsonPhoto)) {
								photos.add(mJsonPhoto);
							}
						}
					}
					// 将相片排序
					MyPhotoComparator myComparator = new MyPhotoComparator();
					// New photos are appended at the end, so the list is sorted again before
					// display.
					Collections.sort(photos, myComparator);
					// 刷新gridview
					photoAdapter.setPhoto(photos);
					mPullToRefreshGridView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// m_Dialog stays null until an upload has started, so it is checked before any
				// dismissal.
				if (m_Dialog != null) {
					if (m_Dialog.isShowing()) {
						m_Dialog.dismiss();
					}
				}
				mPullToRefreshGridView.onRefreshComplete();
			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				File file = new File(fileName);
				// The camera writes to this file through EXTRA_OUTPUT, so its folder and the file
				// are created first; a failure to create is only printed.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 调用系统摄像机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				break;
			case R.id.btn_pick_photo:
				// 从相册中选择图片
				Intent i = new Intent(PhotoActivity.this, AlbumActivity.class);
				startActivityForResult(i, SELECT_PIC_BY_PICK_PHOTO);
				break;
			default:
				break;
			}
		}

	};

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			top_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_group:
			top_view.setVisibility(View.VISIBLE);
			// 显示窗体
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen, and the method returns false for every key.
			finish();
		}
		return false;
	}
}
