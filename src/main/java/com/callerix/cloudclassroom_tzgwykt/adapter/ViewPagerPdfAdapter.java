/*
 * Shows each page of a MuPDF document as one ViewPager page. Every page gets an image view sized
 * once from page 0's aspect ratio and the height that MyApplication reports. The page is rendered
 * to a bitmap on an AsyncTask, and the progress bar is hidden when rendering finishes. Tapping a
 * page asks the StudyCourseActivity to show its controller.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.ui.StudyCourseActivity;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.BitmapUtils;

public class ViewPagerPdfAdapter extends PagerAdapter {
	private StudyCourseActivity ctx;
	private LayoutInflater mInflater;
	private MuPDFCore core;
	private int width;
	private int height;
	private BitmapUtils bitmapUtils;
	
	public ViewPagerPdfAdapter(StudyCourseActivity studyCourseActivity,
			LayoutInflater mInflater,MuPDFCore core) {
		this.ctx = studyCourseActivity;
		this.mInflater = mInflater;
		this.core = core;
		PointF pageSize = core.getPageSize(0);
		height = MyApplication.getHeight();
 		// Keeps page 0's aspect ratio at the given height, truncated to int: a 600 by 800 page at
 		// height 1600 gives width 1200. All pages reuse this size.
 		width = (int) (pageSize.x * height / pageSize.y);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mInflater.inflate(R.layout.item_vp_pdf, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		iv.setLayoutParams(params);
		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void,Void,Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Any exception from rendering leaves this null, so onPostExecute still hides the
				// progress bar but sets no image.
				Bitmap pageHolder = null;
				try {
					pageHolder = core.drawPage1(position, width, height, 0, 0, width, height, 0);
				} catch (Exception e) {
				}
				return pageHolder;
			}
			
			@Override
			protected void onPostExecute(Bitmap bm) {
				pb.setVisibility(View.GONE);
				iv.setImageBitmap(bm);
			}
		};
		// Rendering runs off the UI thread, while the view is added to the container at once with
		// its progress bar showing.
		mDrawEntire.execute();
		container.addView(view);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctx.showController();				
			}
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
