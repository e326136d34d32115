/*
 * Shows one row per page of a MuPDFCore1 document. Each row is sized to the parent view's width,
 * with the height scaled to keep the page's aspect ratio. Each bind shows a progress bar and
 * starts an AsyncTask that renders the whole page to a bitmap off the main thread. The ImageView's
 * tag holds the page position, so a finished render is dropped if the row has since been recycled
 * for another page.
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

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.pdf.MuPDFCore1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PdfAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private MuPDFCore1 core;
	private View parentView;

	public PdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore1 core,
			View parentView) {
		this.mLayoutInflater = mLayoutInflater;
		this.core = core;
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		// The row count is the page count reported by the core.
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		// The item is the page position itself, not page data.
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
		PointF pageSize = core.getPageSize(position);
		int width = parentView.getWidth();
		// Keeps the page aspect ratio; for example, a 595 x 842 page in a 1080 px wide parent
		// gives 842 * 1080 / 595 = 1528 px after truncation.
		int height = (int) (((pageSize.y) * width) / (pageSize.x));
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// Records which page this row currently shows, for the check in onPostExecute.
		holder.iv.setTag(position);
		holder.pb.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.INVISIBLE);

		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Recomputes the same size on the background thread so the bitmap matches the
				// layout set above.
				PointF pageSize = core.getPageSize(position);
				int width = parentView.getWidth();
				int height = (int) (((pageSize.y) * width) / (pageSize.x));
				Bitmap bm = core.drawPage(position, width, height, 0, 0, width,
						height);
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				// 视图已被复用到其他页时不再设置图片
				int putPagetag=(Integer) holder.iv.getTag();
				// If the row was rebound to another page while rendering, its tag no longer
				// matches and this bitmap is discarded.
				if (putPagetag==position) {
					holder.pb.setVisibility(View.GONE);
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageBitmap(bm);
				}
				
			}

		};
		mDrawEntire.execute();
		return convertView;
	}

	static class ViewHolder {

		@ViewInject(R.id.pb)
		private ProgressBar pb;
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.item)
		private FrameLayout item;

	}
}
