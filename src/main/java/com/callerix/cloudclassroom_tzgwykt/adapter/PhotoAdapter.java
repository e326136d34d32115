/*
 * Fills a three-column grid with photo thumbnails and their like counts. Each cell is square, a
 * third of the parent width after 3 px is taken off. The thumbnail address is built from the Photo
 * url's path segments with an s_ prefix on the file name. It is loaded through BitmapUtils as
 * RGB_565, capped at screen size, with one drawable used for both the loading and the failed
 * states. The like count is read from the local MyDbHelper database on every bind.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ctx;
	private List<Photo> list;
	private ImageLoader mImageLoader;
	private BitmapDisplayConfig bigPicDisplayConfig;
	private BitmapUtils bitmapUtils;
	private MyDbHelper dbHelper;

	public PhotoAdapter(final Context c, List<Photo> photos) {
		this.ctx = c;
		this.list = photos;
		this.dbHelper = MyDbHelper.getInstance(ctx);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		// The same drawable serves as the loading placeholder and the failure image.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
		bigPicDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving thumbnail memory.
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// 图片最大尺寸为屏幕的大小
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(c));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the position, not the Photo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call, so convertView is not reused.
		View view = mInflater.inflate(R.layout.photo_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_photo);
		TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
		// Square cells: with a 723 px wide parent, each side is (723 - 3) / 3 = 240 px.
		view.setLayoutParams(new AbsListView.LayoutParams(
				(parent.getWidth() - 3) / 3, (parent.getWidth() - 3) / 3));

		Photo photo = list.get(position);
		// 加载缩略图(文件名前加 s_)
		String url = "http://training.example/tm/" + photo.getUrl().split("/")[1] + "/"
				+ photo.getUrl().split("/")[2] + "/s_"
				+ photo.getUrl().split("/")[3];
		bitmapUtils.display(iv, url, bigPicDisplayConfig);
		// The like count is looked up in the database synchronously on each bind.
		int count = dbHelper.getZanCount(photo.getId());
		tv_zan.setText(String.valueOf(count));
		return view;
	}

	/**
	 * Replaces the photo list and redraws the grid.
	 */
	public void setPhoto(List<Photo> photos) {
		this.list = photos;
		notifyDataSetChanged();
	}

}
