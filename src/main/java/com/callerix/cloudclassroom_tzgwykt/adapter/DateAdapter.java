package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * Labels for a HorizontalListViewdate (periods "30天"..., years). The selected label is drawn in
 * blue (VariableCheck_date), the others black. Items share the list width: up to five are visible,
 * each at least 60dp wide.
 */
public class DateAdapter extends BaseAdapter {
	private static final int MAX_VISIBLE = 5;
	private static final int MIN_ITEM_DP = 60;

	protected Context ctx;
	protected LayoutInflater mInflater;
	protected String[] items;
	/**
	 * -1 means no label is selected, so every label is drawn black.
	 */
	protected int selectPosition = -1;

	public DateAdapter(Context ctx, String[] items) {
		this.ctx = ctx;
		this.items = items;
		this.mInflater = LayoutInflater.from(ctx);
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Layout of one label; it holds a TextView with id {@link #getTextId()}. */
	protected int getLayoutId() {
		return R.layout.item_years;
	}

	protected int getTextId() {
		return R.id.year;
	}

	/** Text shown for an item. */
	protected String getLabel(int position) {
		return items[position];
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutId(), parent, false);
			tv = (TextView) convertView.findViewById(getTextId());
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// The width is recomputed on each bind because the parent reports 0 before its first
		// layout. In that case the layout's own width is kept.
		int width = itemWidth(parent);
		if (width > 0) {
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				lp.width = width;
			}
			convertView.setLayoutParams(lp);
		}
		tv.setText(getLabel(position));
		if (position == selectPosition) {
			// Both branches set a style, so a recycled label never keeps the selected look.
			tv.setTextAppearance(ctx, R.style.VariableCheck_date);
		} else {
			tv.setTextAppearance(ctx, R.style.Variable_date_black);
		}
		return convertView;
	}

	/** Width that lets up to MAX_VISIBLE items share the parent, none narrower than MIN_ITEM_DP. */
	private int itemWidth(ViewGroup parent) {
		// Returns 0 when there is no usable width, which tells getView to leave the layout params
		// alone.
		if (parent == null || parent.getWidth() <= 0 || getCount() == 0) {
			return 0;
		}
		int parentWidth = parent.getWidth();
		int minWidth = (int) (MIN_ITEM_DP * ctx.getResources().getDisplayMetrics().density);
		int visible = Math.min(getCount(), MAX_VISIBLE);
		// Example: a 1080px parent at density 3 gives a 180px minimum, so 1080/180 = 6 would fit.
		// With 8 items, visible = min(5, 6) = 5, giving 216px each. Math.max keeps at least one
		// slot, so a parent narrower than the minimum gets one full-width item.
		visible = Math.min(visible, Math.max(1, parentWidth / minWidth));
		return parentWidth / visible;
	}
}
