/*
 * Builds course rows from DownCourse items: name, lecturer, upload time, a cover image loaded by
 * xUtils BitmapUtils from a URL built from logo2, an elective count read from MyDbHelper, the
 * period, a "new" icon, and for some course types a progress bar whose value also comes from the
 * database. The numbers in the elective count and period texts are coloured blue with spans.
 * setVisflag shows or hides every row's checkbox, and taps on a row's delete view are sent with
 * its position to the listener set by setOnDeleteListioner. setList and setVisflag both trigger a
 * redraw.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.widget.OnDeleteListioner;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 课程类适配器
 */
public class CourseListAdapter extends BaseAdapter {

    private Context ctx;
    public List<DownCourse> list;
    private int width;
    private int height;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    private int currentYear;
    private MyDbHelper dbHelper;
    private NetWorkUtil netWorkUtil;
    private int courseType;
    private boolean visflag = false;
    public Boolean mClick = false;
    private OnDeleteListioner mOnDeleteListioner;

    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
	this.mOnDeleteListioner = mOnDeleteListioner;
    }

    /**
     * 构造器
     * 
     * @param context
     * @param list
     * @param courseType
     */
    @SuppressWarnings("deprecation")
    public CourseListAdapter(Context context, List<DownCourse> list, int courseType) {
	this.ctx = context;
	this.list = list;
	this.courseType = courseType;
	// Integer division happens first, so a screen width of 1080 gives 1080/5=216, times 2 is 432,
	// and height is 432*252/326 = 333 after truncation.
	width = MyApplication.getWidth() / 5 * 2;
	height = width * 252 / 326;
	this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	bitmapUtils = BitmapHelp.getBitmapUtils(ctx);

	// 设置线程池大小
	bitmapUtils.configThreadPoolSize(1);
	// With the original not shown, images are capped at the width by height cover size, so large
	// logos are decoded scaled down to the size the cover view is given in getView.
	bitmapUtils.configDefaultShowOriginal(false);
	bitmapUtils.configDefaultBitmapMaxSize(width, height);
	dbHelper = MyDbHelper.getInstance(ctx);
	netWorkUtil = NetWorkUtil.getInstance(ctx);

    }

    @Override
    public int getCount() {
	// A null list reports zero rows, so getView is not asked for any position.
	return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    public void setYear(int currentYear) {
	this.currentYear = currentYear;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.item_course, null);
	    holder = new ViewHolder();
	    holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
	    holder.tv_lecturer = (TextView) convertView.findViewById(R.id.tv_lecturer);
	    holder.tv_lecturer_introduction = (TextView) convertView.findViewById(R.id.tv_lecturer_introduction);
	    holder.tv_lecturer_period = (TextView) convertView.findViewById(R.id.tv_lecturer_period);
	    holder.iv_coursebg = (ImageView) convertView.findViewById(R.id.iv_coursebg);
	    holder.tv_elective_count = (TextView) convertView.findViewById(R.id.tv_elective_count);
	    holder.ll_bottom = (RelativeLayout) convertView.findViewById(R.id.ll_bottom);
	    holder.tv_delete = (TextView) convertView.findViewById(R.id.delete_action);
	    holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
	    holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
	    holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
	    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
	    holder.course_time = (TextView) convertView.findViewById(R.id.course_time);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// Even rows are white and odd rows gray1, set on every bind because row views are recycled.
	if ((position & 1) == 0) {
	    convertView.setBackgroundResource(R.color.white);
	} else {
	    convertView.setBackgroundResource(R.color.gray1);
	}

	// A new listener is built on each bind and captures this bind's position, so a recycled row's
	// delete view reports the position it currently shows.
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (mOnDeleteListioner != null) {
		    mOnDeleteListioner.onDelete(position);
		}
	    }
	};

	holder.checkBox.setChecked(list.get(position).isFlag());
	holder.checkBox.setVisibility(View.VISIBLE);
	// The checked state is set above from isFlag, and visibility follows visflag on every bind, so
	// a recycled row matches the current mode.
	if (visflag) {
	    holder.checkBox.setVisibility(View.VISIBLE);
	} else {
	    holder.checkBox.setVisibility(View.GONE);
	}
	holder.tv_delete.setOnClickListener(mOnClickListener);
	final DownCourse mCourse = list.get(position);
	// The progress area starts hidden, and only the course-type checks further down can show it
	// again.
	holder.ll_bottom.setVisibility(View.GONE);
	String create_time = mCourse.getCreate_time();
	// A null or empty time becomes "", so the label shows just the prefix instead of "null".
	if (TextUtils.isEmpty(create_time)) {
	    create_time = "";
	}
	holder.course_time.setText("上传：" + create_time);
	// The cover view is given the same width and height that cap the decoded bitmap in the
	// constructor.
	holder.iv_coursebg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	String imageUrl = list.get(position).getLogo2();
	// The loading and failure placeholders are set on the BitmapUtils before each display call.
	bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
	bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
	bitmapUtils.display(holder.iv_coursebg, "http://gwypx.example/tm" + imageUrl);

	// The elective count is looked up in the local database by course id on every bind of this
	// row.
	int elective_count = dbHelper.getElectiveCount(mCourse.getId());

	holder.course_name.setText(mCourse.getCourse_name());
	holder.tv_lecturer.setText(String.format(ctx.getResources().getString(R.string.tv_lecturer), mCourse.getLecturer()));

	String elective_count_str = String.format(ctx.getResources().getString(R.string.tv_elective_count), String.valueOf(elective_count));
	// The blue span covers the first place the number's digits appear in the formatted text; for a
	// count of 12 it spans the two characters of the first "12" found.
	int index_ec = elective_count_str.indexOf(String.valueOf(elective_count));
	SpannableStringBuilder style_ec = new SpannableStringBuilder(elective_count_str);
	style_ec.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), index_ec, index_ec + String.valueOf(elective_count).length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	holder.tv_elective_count.setText(style_ec);

	holder.tv_lecturer_introduction.setText(mCourse.getLecturer_introduction());

	String period_str = String.format(ctx.getResources().getString(R.string.tv_lecturer_period), mCourse.getPeriod());
	// Same first-match rule as the elective count, applied to the period value turned into a
	// string.
	int index_p = period_str.indexOf(String.valueOf(mCourse.getPeriod()));
	SpannableStringBuilder style_p = new SpannableStringBuilder(period_str);
	style_p.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), index_p, index_p + String.valueOf(mCourse.getPeriod()).length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	holder.tv_lecturer_period.setText(style_p);

	// The "new" icon shows when the upload date is within 30 days of today in either direction: 30
	// days apart still shows it, 31 does not. A date that fails to parse makes dateDiff return 0,
	// so the icon shows.
	if (!TextUtils.isEmpty(mCourse.getCreate_time())) {
	    int date_diff = dateDiff(mCourse.getCreate_time(), DateUtil.getdate());
	    if (date_diff <= 30) {
		holder.iv_type.setVisibility(View.VISIBLE);
		holder.iv_type.setImageResource(R.drawable.ico_new);
	    } else {
		holder.iv_type.setVisibility(View.GONE);
	    }
	} else {
	    holder.iv_type.setVisibility(View.GONE);
	}
	// && binds tighter than ||, so course types 1 to 4 and 9 qualify, and within them courseware
	// type 2 never shows progress.
	if (courseType > 0 && courseType < 5 || courseType == 9) {
	    if (mCourse.getCourseware_type() != 2) {
		holder.ll_bottom.setVisibility(View.VISIBLE);
		String progressBar = dbHelper.getprogressBar(mCourse.getId(), mCourse, mCourse.getUser_course_id());
		// Double.valueOf throws NumberFormatException on text that is not a number. The bar gets
		// the truncated value while the label keeps the text, so "45.7" gives a bar at 45 and the
		// label "45.7%".
		double doublevalue = Double.valueOf(progressBar);
		holder.progressBar1.setMax(100);
		holder.progressBar1.setProgress((int) doublevalue);
		holder.tv_progress.setText(progressBar + "%");
	    } else {
		holder.ll_bottom.setVisibility(View.GONE);
	    }
	} else {
	    holder.ll_bottom.setVisibility(View.GONE);
	}

	return convertView;
    }

    /**
     * 刷新列表
     * */
    public void setList(List<DownCourse> list) {
	// The list reference is replaced and the rows redrawn, and the public list field now points at
	// the new list.
	this.list = list;
	notifyDataSetChanged();
    }

    /**
     * Redraws every row so each checkbox's visibility follows the new flag.
     */
    public void setVisflag(Boolean flag) {
	this.visflag = flag;
	notifyDataSetChanged();
    }

    /**
     * 时间差
     * */
    public static int dateDiff(String startTime, String endTime) {
	// 按照传入的格式生成一个simpledateformate对象
	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
	// 86,400,000 ms fits in an int, and diff is a long, so the division below is done in long.
	int nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
	int day = 0;
	try {
	    // 获得两个时间的毫秒时间差异
	    Date start_time = sd.parse(startTime);
	    // Only the yyyy-MM-dd prefix is parsed, and trailing text such as a time of day is
	    // ignored, so both values count from midnight.
	    Date end_time = sd.parse(endTime);
	    // The long division truncates toward zero before abs: 36 hours apart gives 1 day, and 23
	    // hours gives 0, whichever date is later.
	    long diff = end_time.getTime() - start_time.getTime();
	    // 计算差多少天
	    day = (int) Math.abs(diff / nd);
	} catch (ParseException e) {
	    // On a parse failure day stays 0, which the caller reads as a recent course.
	    e.printStackTrace();
	}
	return day;
    }

}
