/*
 * Shows a list of Photo records as swipeable ViewPager pages. Each page has a zoomable image and a
 * delete button. The image comes from a file in the app image directory when one exists, and
 * otherwise from ImageLoader using the server URL. The delete button is visible only when the
 * photo's user id equals the current user id. Tapping it stores that page's position in the shared
 * index field and opens a confirmation dialog. Confirming posts a delete request, and a reply of
 * "1" removes the photo from the local database and finishes the activity.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.ImageLoader;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.view.ZoomImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class PhotoViewAdapter extends PagerAdapter {
	private List<Photo> list;
	private LayoutInflater mInflater;
	private Activity ctx;
	private int type;
	private ImageLoader mImageLoader;
	private NetWorkUtil netWorkUtil;
	private MyDbHelper dbHelper;
	private String user_id;
	private String uuid;
	/**
	 * Position of the photo the delete flow acts on. It starts at the constructor's position and
	 * is reset by each delete tap, and both the dialog callback and the inner task read it.
	 */
	private int index;
	/**
	 * Overwritten by every instantiateItem call, so it holds the cache path of the page built most
	 * recently, not necessarily the visible one.
	 */
	private String mPath;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;

	public PhotoViewAdapter(Activity ctx, LayoutInflater layoutInflater,
			List<Photo> mList, int position, ImageLoader mImageLoader,
			NetWorkUtil netWorkUtil, MyDbHelper dbHelper, String user_id,String uuid) {
		this.ctx = ctx;
		mInflater = layoutInflater;
		list = mList;
		index = position;
		this.mImageLoader = mImageLoader;
		this.netWorkUtil = netWorkUtil;
		this.dbHelper = dbHelper;
		this.user_id = user_id;
		this.uuid =uuid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The view is inflated without a parent. instantiateItem adds it to the container itself,
		// destroyItem removes it, and isViewFromObject relies on this same view being the returned
		// key.
		View view = mInflater.inflate(R.layout.photo_detail_item, null);
		ImageView iv_delete=(ImageView)view.findViewById(R.id.iv_delete);
		final ProgressBar pb_downloading = (ProgressBar) view
				.findViewById(R.id.pb_downloading);
		final ZoomImageView zoomImageView = (ZoomImageView) view
				.findViewById(R.id.div);
		Photo mPhotoDetail = list.get(position);
		// The Photo's url is a relative path that is appended to the server base.
		String url = "http://training.example/tm" + mPhotoDetail.getUrl();
		pb_downloading.setVisibility(View.GONE);
		// The cache file name comes from the full URL through FileUtil, so the same URL always
		// maps to the same local file.
		mPath = MyApplication.getImgDir() + "/"
				+ new FileUtil().getFileName(url);
		if (fileIsExists(mPath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(mPath);
			zoomImageView.setImageBitmap(bitmap);
		} else {
			mImageLoader.DisplayImage1(url, zoomImageView, false);
		}
		// user_id must be a decimal integer string, or parseInt throws while the page is being
		// built.
		if (mPhotoDetail.getUser_id() == Integer.parseInt(user_id)) {
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (netWorkUtil.isNetworkAvailable()) {
						// The pager builds neighbouring pages ahead of time, so index is set from
						// the position captured by this listener rather than from the page built
						// last.
						index=position;
						deletePhoto();
					} else {
						UIs.showToast(
								ctx,
								ctx.getResources().getString(
										R.string.network_not_available), 0);
					}
					
				}
			});
			
		}else {
			iv_delete.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	/**
	 * 删除照片
	 */
	public void deletePhoto() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.multimedia_surelogout);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						RequestParams params = new RequestParams();
						// Concatenating with an empty string turns a null uuid or user_id into the
						// text "null" instead of failing.
						params.addBodyParameter("relation_id", uuid+"");
						params.addBodyParameter("user_id", user_id+"");
						params.addBodyParameter("photo_id", list.get(index).getId()+"");
						netWorkUtil
						.getHttp()
						.send(HttpRequest.HttpMethod.POST,
								"http://training.example/tm/device/photo!delete.do", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										// The reply body is compared as plain text: "0" shows the
										// failure toast and "1" shows the success toast. Any other
										// body shows nothing.
										if (result.equals("0")) {
											UIs.showToast(ctx, "删除失败!", Toast.LENGTH_SHORT);
										} else if (result.equals("1")) {
											UIs.showToast(ctx, "删除成功!", Toast.LENGTH_SHORT);
											// The local row is removed only after the server
											// confirms the delete. The activity is then finished,
											// and the adapter's list is left unchanged.
											dbHelper.deletePhoto(list.get(index).getId());
											ctx.finish();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Any HTTP failure is reported as the network being
										// unavailable.
										UIs.showToast(
												ctx,
												ctx.getResources()
														.getString(
																R.string.network_not_available),
												0);
									}
								});

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/**
	 * Returns -1 when there is no network or when anything throws, including a reply that is not
	 * numeric. Otherwise it returns the server reply parsed as an integer, which onPostExecute
	 * maps to the same toasts and deletion as the dialog path.
	 */
	class deletePhoto extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer integer;
			try {

				if (netWorkUtil.isNetworkAvailable()) {
					String deletePhoto = netWorkUtil.deletePhoto(
							list.get(index).getId()+"",user_id,uuid);
					integer = Integer.parseInt(deletePhoto);

				} else {
					integer = -1;
				}

			} catch (Exception e) {
				integer = -1;
			}
			return integer;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == -1) {
				UIs.showToast(
						ctx,
						ctx.getResources().getString(
								R.string.network_not_available), 0);
			} else if (result == 0) {
				UIs.showToast(ctx, "删除失败!", Toast.LENGTH_SHORT);
			} else if (result == 1) {
				UIs.showToast(ctx, "删除成功!", Toast.LENGTH_SHORT);
				dbHelper.deletePhoto(list.get(index).getId());
				ctx.finish();
			}

		}
		

	}
	/**
	 * Returns true only when the file exists. Any exception thrown while checking is reported as
	 * false.
	 */
	public boolean fileIsExists(String FilePath) {
		try {
			File f = new File(FilePath);
			if (f.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}
}
