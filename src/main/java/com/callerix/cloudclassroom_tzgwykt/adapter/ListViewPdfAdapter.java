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

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows one row per PDF page. Each page is rendered off the UI thread at the row width, with
 * height kept in page 0's aspect ratio.
 */
public class ListViewPdfAdapter extends BaseAdapter {
	private int width;
	private int height;
	private MuPDFCore core;
	private LayoutInflater mLayoutInflater;
	private View parentView;
	private int widthPopup;
 
	public ListViewPdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core, int widthPopup) {
		this.mLayoutInflater = mLayoutInflater;
		this.core = core;
		this.widthPopup=widthPopup;
		
		PointF pointF = core.getPageSize(0);
		// parentView is not set by this constructor, so width is always widthPopup minus 20 here.
		width = widthPopup - 20;
		if(parentView != null){
			width = parentView.getWidth();
		}
		// For example, a 600×800 page at width 480 gives a height of 640.
		height = (int) (pointF.y * width / pointF.x);
	}
	/**
	 * With this constructor, width and height are only computed in getView.
	 */
	public ListViewPdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core,View parentView) {
		this.mLayoutInflater = mLayoutInflater;
		this.core = core;
		this.parentView =parentView;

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
			convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (parentView != null) {
			// The list's own width, read at bind time: when the adapter is built (in onCreate,
			// offline) the list is not laid out yet.
			width = parentView.getWidth();
			height = (int) (core.getPageSize(0).y * width / core.getPageSize(0).x);
		}
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		
		
		// A new render task is started on every bind, and its result is posted to whichever holder
		// this row has.
		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... arg0) {
				// Renders the whole page into a width × height bitmap.
				Bitmap bm = core.drawPage1(position, width,height, 0, 0, width,  height, 0);
				return bm;
			}
			
			protected void onPostExecute(Bitmap bm) {
				holder.pb.setVisibility(View.GONE);
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageBitmap(bm);
			};
		};

		mDrawEntire.execute();
		
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.item)
		private FrameLayout item;
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.pb)
		private ProgressBar pb;
	}

}
