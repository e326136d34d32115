/*
 * Groups public references to the views of one course row, such as its cover, texts, check box and
 * progress bar, so an adapter can refill a recycled row without looking the views up again; it
 * holds no logic.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder{
	public ImageView iv_coursebg;
	public TextView course_name;
	public TextView course_time;
	public ImageView iv_type;
	public TextView tv_lecturer;
	public TextView tv_elective_count;
	public RelativeLayout ll_bottom;
	public CheckBox checkBox;
	public TextView tv_progress;
	public TextView tv_delete;
	
	public TextView tv_lecturer_introduction;
	public ProgressBar progressBar1;
	public TextView tv_lecturer_period;

}
