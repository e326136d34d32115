/*
 * Lets the user tick images from the device's media store in a three-column grid and returns the
 * ticked paths. getImages fills allImages once in onCreate. Item clicks toggle a path in selected,
 * capped at PublicWay.num. The adapter reads both lists to draw each cell and its check mark, and
 * showCount keeps the done button's label and enabled state in step. The back arrow returns
 * RESULT_CANCELED with no data.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.PublicWay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从手机图片中多选（最多 PublicWay.num 张），
 * 完成后以 RESULT_OK 返回所选图片路径（ArrayList&lt;String&gt; extra "image"），供 PhotoActivity 上传。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private Button ok_button;
	private AlbumAdapter adapter;
	/** 手机中所有图片的路径 */
	private List<String> allImages = new ArrayList<String>();
	/** 已选图片的路径（按选择顺序） */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Edge length in pixels of each square cell, a third of the inherited mWidth; it is also the
	 * target size for thumbnail decoding.
	 */
	private int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Must be set before the adapter exists, because getView sizes cells and decodes
		// thumbnails with it.
		itemSize = mWidth / 3;
		findView();
		// Queried on the main thread before the adapter is set. An empty result still gets an
		// adapter with zero items, plus the toast below.
		allImages = getImages();
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		if (allImages.size() == 0) {
			Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
		}
		// Called once here so the button starts as 完成(0/n) and disabled.
		showCount();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = allImages.get(position);
				// Clicking a ticked path always unticks it, even at the cap; only adding is
				// blocked. With num 9 and nine picked, a tenth click shows the toast and returns
				// without redrawing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= PublicWay.num) {
					Toast.makeText(AlbumActivity.this, "最多只能选择" + PublicWay.num + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				// Full redraw so the clicked cell's check mark follows the new state.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	/** 按添加时间倒序读取媒体库中的图片 */
	private List<String> getImages() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file is gone from disk are dropped, so the grid only lists files
					// that existed at load time.
					if (path != null && new File(path).exists()) {
						list.add(path);
					}
				}
			}
		} catch (Exception e) {
			// Any query failure is only logged; the list keeps the paths read before it.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void showCount() {
		ok_button.setText("完成(" + selected.size() + "/" + PublicWay.num + ")");
		// An empty selection cannot be confirmed.
		ok_button.setEnabled(selected.size() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ok_button:
			Intent intent = new Intent();
			// The paths are sent in the order they were ticked.
			intent.putStringArrayListExtra("image", selected);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allImages.size();
		}

		@Override
		public Object getItem(int position) {
			return allImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.plugin_camera_select_imageview, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				holder = new ViewHolder();
				holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String path = allImages.get(position);
			holder.iv_check.setVisibility(selected.contains(path) ? View.VISIBLE : View.INVISIBLE);
			// The tag holds the path this view shows or is loading. A recycled view that comes
			// back for the same path starts no new decode.
			if (!path.equals(holder.image_view.getTag())) {
				holder.image_view.setTag(path);
				// Clears the old picture so a recycled cell doesn't show another image while
				// decoding.
				holder.image_view.setImageBitmap(null);
				// Thumbnails are decoded off the main thread; a recycled view drops a result that
				// belongs to an older path.
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						return decodeThumbnail(path, itemSize);
					}

					@Override
					protected void onPostExecute(Bitmap bm) {
						if (path.equals(holder.image_view.getTag())) {
							holder.image_view.setImageBitmap(bm);
						}
					}
				}.execute();
			}
			return convertView;
		}
	}

	class ViewHolder {
		private ImageView image_view;
		private ImageView iv_check;
	}

	/** 按目标边长缩小解码图片 */
	private static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still leaves both sides at least size. Example: a
		// 4000x3000 image with size 360 gives sample 8 (500x375); 16 would give 250, below 360. A
		// size of 0 keeps sample 1.
		while (size > 0 && options.outWidth / (sample * 2) >= size
				&& options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// The second pass decodes pixels at 1/sample of each side, using the bounds found by the
		// first pass.
		return BitmapFactory.decodeFile(path, options);
	}
}
