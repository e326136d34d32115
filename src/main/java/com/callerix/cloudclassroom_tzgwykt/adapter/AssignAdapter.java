/*
 * Binds a list of Assign items to item_assign rows that show each item's name. Rows alternate
 * between gray1 and white, and the row whose name equals the name given to the constructor is
 * drawn in blue1. Each row view keeps a ListHolder in its tag, filled by xUtils annotation
 * injection, so recycled rows skip the view lookup.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Assign;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AssignAdapter extends BaseAdapter {

	private List<Assign> list;
	private Context ctx;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private String name;

	private int count = 10;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up after the next
	 * notifyDataSetChanged; name is the value compared with each row's assign name.
	 */
	public AssignAdapter(Context ctx, List<Assign> list,String name) {
		this.ctx = ctx;
		this.list = list;
		this.name = name;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ListHolder holder = null;
		// Only a new row is inflated and injected; a recycled row reuses the holder stored in its
		// tag, so both branches leave holder set before the fields are used.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.item_assign, null);
			holder = new ListHolder();
			ViewUtils.inject(holder, converView);
			converView.setTag(holder);
		} else {
			holder = (ListHolder) converView.getTag();
		}

		// The low bit picks even positions: rows 0 and 2 get gray1 and row 1 gets white, set on
		// every bind so a recycled row never keeps its old shade.
		if ((position & 1) == 0) {
			converView.setBackgroundResource(R.color.gray1);
		} else {
			converView.setBackgroundResource(R.color.white);
		}
		
		holder.tv_assign_name.setText(list.get(position).getAssign_name());
		// A row with another name gets item_assign's own #333333 back, as its view may be recycled
		// from the matching row. The call throws if getAssign_name() is null.
		if(list.get(position).getAssign_name().equals(name)){
			holder.tv_assign_name.setTextColor(ctx.getResources().getColor(R.color.blue1));
		}else{
			holder.tv_assign_name.setTextColor(0xff333333);
		}

		return converView;
	}

	private class ListHolder {
		@ViewInject(R.id.tv_assign_name)
		TextView tv_assign_name;

	}
	
	public void refreshCount(){
		this.count = this.count + 10;
		notifyDataSetChanged();
	}
}
