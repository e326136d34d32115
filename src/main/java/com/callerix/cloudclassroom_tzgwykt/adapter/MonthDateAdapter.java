package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.R;

/**
 * Month labels ("05" is shown as "05月") for the month picker. Like DateAdapter, plus
 * {@link #refresh(String[], int)} to swap the months when another year is chosen.
 */
public class MonthDateAdapter extends DateAdapter {

	public MonthDateAdapter(Context ctx, String[] items) {
		super(ctx, items);
	}

	/** New month list with the given item selected; the caller notifies the list. */
	public void refresh(String[] items, int selectPosition) {
		// There is no notifyDataSetChanged here. The list keeps its old rows until the caller
		// notifies it.
		this.items = items;
		this.selectPosition = selectPosition;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_month;
	}

	@Override
	protected int getTextId() {
		return R.id.tv_month;
	}

	@Override
	protected String getLabel(int position) {
		String m = items[position];
		// A label already ending in 月 is kept, so "05月" does not become "05月月". A null label is
		// passed through.
		if (m != null && !m.endsWith("月")) {
			return m + "月";
		}
		return m;
	}
}
