/*
 * Lists every page of a MuPDFCore document as an image scaled to screen width. getView sizes the
 * ImageView from the page's aspect ratio, shows a progress bar, and renders the page on a new
 * AsyncTask. The view's tag carries its position so that a recycled row shows only its current
 * page's bitmap.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.pdf.MuPDFCore;

public class RePdfAdapter extends BaseAdapter{
	 private LayoutInflater mLayoutInflater;
	 private MuPDFCore core;
	 private View parentView;
	 /**
	  * Allocated at screen size on first inflation and reallocated only when the screen dimensions
	  * no longer match.
	  */
	 private Bitmap mSharedHqBm;
	 public RePdfAdapter(LayoutInflater layoutInflater,MuPDFCore core,View parentView){
		 this.mLayoutInflater=layoutInflater;
		 this.core=core;
		 this.parentView=parentView;
	 }
	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);

			// The bitmap is allocated as ARGB_8888, which uses four bytes per pixel. A 1080×1920
			// screen therefore costs about 8.3 MB.
			if (mSharedHqBm == null || mSharedHqBm.getWidth() != MyApplication.getWidth()|| mSharedHqBm.getHeight() != MyApplication.getHeight())
				mSharedHqBm = Bitmap.createBitmap(MyApplication.getWidth(), MyApplication.getHeight(),Bitmap.Config.ARGB_8888);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointF pageSize=core.getPageSize(position);
		int width=MyApplication.getWidth();
		// Height keeps the page's aspect ratio at full screen width. For example, a 600×800 page
		// at width 1080 gives 800*1080/600 = 1440, and the integer cast truncates any fraction.
		int height=(int) (pageSize.y*width/pageSize.x);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		holder.iv.setLayoutParams(lp);
		// The tag is written before the task starts, so a task for an older position finds a
		// different tag when it completes.
		holder.iv.setTag(position);
		holder.pb.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.INVISIBLE);
		
		// A new task is started on every getView, including for recycled rows. Each task renders
		// the entire page from origin 0,0 at the computed size.
		AsyncTask<Void,Void,Bitmap> mDrawEntire =new AsyncTask<Void,Void,Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... v) {
				PointF pageSize=core.getPageSize(position);
				int width=MyApplication.getWidth();
				int height=(int) (pageSize.y*width/pageSize.x);
				Bitmap bm = core.drawPage1(position,  width, height,
						0,0,
						width, height, 0);
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				// only show the page if the recycled view still belongs to it
				if ((int) holder.iv.getTag() == position) {
					holder.pb.setVisibility(View.GONE);
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageBitmap(bm);	
				}
			}
		};
		mDrawEntire.execute();
		return convertView;
	}

	/**
	 * Caches the image and progress bar for each row, and is stored as the row's tag.
	 */
	class ViewHolder {
		private ImageView iv;
		private ProgressBar pb;
	}
	 
}
