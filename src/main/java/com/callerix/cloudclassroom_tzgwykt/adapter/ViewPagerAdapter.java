/*
 * Feeds a ViewPager an endlessly repeating banner carousel built from a list of RecommendBig
 * items. instantiateItem maps each pager position onto the list by modulo, shows the item's logo
 * through xUtils BitmapUtils, and wires a tap to open a course detail screen, a course list or a
 * browser view according to the item's type. destroyItem removes the page view again.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendBig;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseListActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<RecommendBig> list;
	private Activity ctx;
	/**
	 * List length captured at construction, so later additions or removals are not reflected. It
	 * must be non-zero for the modulo in instantiateItem.
	 */
	private int size;
	private BitmapUtils bitmapUtils;

	public ViewPagerAdapter(Activity ctx, List<RecommendBig> list) {
		this.ctx = ctx;
		this.list = list;
		this.size = list.size();
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}

	@Override
	public int getCount() {
		// A near-unbounded count lets the user keep swiping; instantiateItem wraps every position
		// back onto the real items.
		return Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public float getPageWidth(int position) {
		// 获得指定页面宽度
		return 1f;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.recommend_hotinfo_item, null);
		ImageView iv_hotinfo = (ImageView) view.findViewById(R.id.iv_hotinfo);
		int width = MyApplication.getWidth();
		// Height is half the width, e.g. a width of 1080 gives a 1080 by 540 banner.
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, width / 2);
		iv_hotinfo.setLayoutParams(vp);
		// Wraps the pager position onto the list: with 3 items, position 7 shows item 1.
		final RecommendBig Info = list.get(position % size);
		String image_url = "http://portal.example/tm"+Info.getLogo2_phone();
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hotcourse_iphone);
		bitmapUtils.configDefaultLoadingImage(R.drawable.hotcourse_iphone);
		bitmapUtils.display(iv_hotinfo, image_url);
		iv_hotinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 opens course detail, type 2 opens the course list for the subject, and
				// type 3 opens the item's URL with ACTION_VIEW; other types do nothing. For types
				// 1 and 2 the param must parse as an int, or parseInt throws inside the click.
				if (Info.getType() == 1) {
						Info.getCategory();
						Intent intent = new Intent(ctx,
								CourseDetailOneActivity.class);
						intent.putExtra("course_id",
								Integer.parseInt(Info.getParam()));
						intent.putExtra("courseType", 1);
						ctx.startActivity(intent);
				} else if (Info.getType() == 2) {
					Intent intent = new Intent(ctx, CourseListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("subject_id",
							Integer.parseInt(Info.getParam()));
					intent.putExtra("name", Info.getCategory_name());
					ctx.startActivity(intent);
				} else if (Info.getType() == 3) {
					Uri uri = Uri.parse(Info.getUrl());
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					ctx.startActivity(i);
				}
			}
		});
		container.addView(view, 0);
		return view;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
