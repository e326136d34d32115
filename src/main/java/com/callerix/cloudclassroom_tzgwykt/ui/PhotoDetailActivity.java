/*
 * Shows a swipeable pager over the photo list handed in by the album grid, starting at the tapped
 * position, with the uploader's name and a like button for the current page. The current index and
 * its Photo are held in fields that the page listener, the like button and the background like
 * task all read. The first page's like state comes from the passed list, and later pages read it
 * from the database. A like is sent off the main thread by clickFavour, and a successful result is
 * written to the database.
 */
package com.callerix.cloudclassroom_tzgwykt.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.PhotoViewAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.tools.ImageLoader;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;

import java.util.List;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so the edge message is not shown again while an earlier one is still on screen.
	 */
	private Toast toast;
	/**
	 * Last scroll state, so onPageScrolled can tell that the user is dragging against an edge.
	 */
	private int currentPageScrollStatus;
	private List<Photo> mList;
	private ImageLoader mImageLoader;
	private Photo mPhotoDetail;
	private int current_PageNum;
	private TextView tv;
	private ImageView iv_zan;
	private String relation_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		current_PageNum = getIntent().getIntExtra("position", 0);
		relation_id = getIntent().getStringExtra("relation_id");
		// The list has to hold an item at the given position, because findView reads it at once.
		mList = (List<Photo>) getIntent().getSerializableExtra("listPhoto");
		mImageLoader = new ImageLoader(this);
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		tv = (TextView) findViewById(R.id.tv);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(getResources().getString(R.string.person_detail));
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		mPhotoDetail = mList.get(current_PageNum);
		tv.setVisibility(View.VISIBLE);
		iv_zan.setVisibility(View.VISIBLE);
		tv.setText("上传者：" + mList.get(current_PageNum).getRealname());
		// A zero like flag shows the like icon; any other value shows the liked icon.
		if (mPhotoDetail.getZan() == 0) {
			iv_zan.setImageResource(R.drawable.button_bg_dianzan);
		} else {
			iv_zan.setImageResource(R.drawable.button_bg_yizan);
		}
		PhotoViewAdapter photoViewAdapter = new PhotoViewAdapter(this, getLayoutInflater(), mList, current_PageNum, mImageLoader, netWorkUtil, dbHelper, user_id, relation_id);
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_photo);
		mViewPager.setAdapter(photoViewAdapter);
		mViewPager.setCurrentItem(current_PageNum);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current_PageNum = position;
				mPhotoDetail = mList.get(current_PageNum);
				tv.setText("上传者：" + mPhotoDetail.getRealname());
				int id = mPhotoDetail.getId();
				// 读数据库数据保存在mPhoto中 ，方法是getPhoto
				Photo mPhoto = dbHelper.getPhoto(id, relation_id);
				if (mPhoto.getZan() == 0) {
					iv_zan.setImageResource(R.drawable.button_bg_dianzan);
				} else {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On the first page, a zero pixel offset while dragging means the user is pulling
				// past the start.
				if (current_PageNum == 0) {
					if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
						if (toast == null || !toast.getView().isShown()) {
							toast = Toast.makeText(PhotoDetailActivity.this, getResources().getString(R.string.first_page), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				} else if (current_PageNum == mList.size() - 1) {
					// With a single photo, the first-page branch above handles the drag, so this
					// end-of-list message does not appear.
					if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
						if (toast == null || !toast.getView().isShown()) {
							toast = Toast.makeText(PhotoDetailActivity.this, getResources().getString(R.string.last_page), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				currentPageScrollStatus = state;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_zan:
			mPhotoDetail = mList.get(current_PageNum);
			// 读数据库数据保存在mPhoto中 ，方法是getPhoto
			Photo mPhoto = dbHelper.getPhoto(mPhotoDetail.getId(), relation_id);
			// Sends a like only when the database flag is zero; tapping a photo that is already
			// liked does nothing.
			if (mPhoto.getZan() == 0) {
				try {
					if (netWorkUtil.isNetworkAvailable()) {
						new clickFavour().execute();
					} else {
						UIs.showToast(ctx, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					UIs.showToast(ctx, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	class clickFavour extends AsyncTask<String, Integer, Integer> {
		// The photo tapped; the pager may turn to another before the answer comes.
		private final Photo photo = mPhotoDetail;

		@Override
		protected Integer doInBackground(String... params) {
			Integer result;
			try {
				if (netWorkUtil.isNetworkAvailable()) {
					String res = netWorkUtil.clickFavour(photo.getId() + "", user_id + "", relation_id + "");
					// The server reply is parsed as an integer; a non-numeric reply or lost
					// network gives -1.
					result = Integer.parseInt(res);
				} else {
					result = -1;
				}
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 means no network, 0 means the like was refused, and any other value is stored as
			// the count.
			if (result == -1) {
				UIs.showToast(ctx, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
			} else if (result == 0) {
				// 点赞失败
				UIs.showToast(ctx, "点赞失败!", Toast.LENGTH_SHORT);
			} else {
				// 点赞成功
				UIs.showToast(ctx, "点赞成功!", Toast.LENGTH_SHORT);
				// The icon changes only if the pager still shows the photo that was liked.
				if (photo == mPhotoDetail) {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
				// 更新点赞数据表
				dbHelper.setzan(photo.getId(), 1, result);
				int zanCount = dbHelper.getZanCount(photo.getId());
				if (zanCount > 0 && photo == mPhotoDetail) {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
			}
		}
	}
}
