/*
 * Lists subjects as rows with a logo, name, course count and total time, striping the rows gray
 * and white. The BitmapUtils is configured once in the constructor with one loading thread, a 90
 * by 130 size limit and the subject placeholder. Each row remembers the URL it last displayed, so
 * a recycled row already showing the same logo skips a reload. The numbers inside the formatted
 * count and period strings are coloured blue with spans, and refresh swaps in a new list and
 * redraws.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
    private Context ctx;
    private List<Subject> list;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    private int count = 10;

    public SubjectListAdapter(Context c, List<Subject> mSubjects) {
        this.ctx = c;
        this.list = mSubjects;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
        // One thread loads the images one at a time, and turning off original display with a 90 by
        // 130 limit keeps the decoded bitmaps small.
        bitmapUtils.configThreadPoolSize(1);
        bitmapUtils.configDefaultShowOriginal(false);
        bitmapUtils.configDefaultBitmapMaxSize(90, 130);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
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

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        SubjectListHolder holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_subject, null);
            holder = new SubjectListHolder();
            ViewUtils.inject(holder, converView);
            converView.setTag(holder);
        } else {
            holder = (SubjectListHolder) converView.getTag();
        }

        // Even positions get gray1 and odd ones white, so rows 0, 1 and 2 are gray, white and
        // gray; the colour is set on every bind because a recycled view keeps its old background.
        converView.setBackgroundResource((position & 0x1) == 0 ? R.color.gray1 : R.color.white);

        String imageUrl = "http://courses.example/tm" + list.get(position).getLogo1();

        // The image view's tag holds the last URL shown; on the first bind the tag is null, so the
        // image loads, and a recycled row that already shows this URL skips the request.
        if (!imageUrl.equals(holder.iv_course.getTag())) {
            bitmapUtils.display(holder.iv_course, imageUrl);
            holder.iv_course.setTag(imageUrl);
        }

        holder.subject_name.setText(list.get(position).getName());

        // This local variable shadows the field of the same name.
        int count = list.get(position).getCourse_count();
        String str = String.format(ctx.getResources().getString(R.string.tv_course_count), count);
        // The span covers the first occurrence of the count's digits in the formatted text.
        int start = str.indexOf(String.valueOf(count));
        int end = start + String.valueOf(count).length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.course_count.setText(style);

        // Divides total_period by 60 and rounds to one decimal: 95 becomes 1.5833, then 15.833
        // after scaling by 10, rounds to 16, and ends as 1.6.
        float total_period = Math.round((list.get(position).getTotal_period() / 60.0f) * 10) / 10.0f;
        str = String.format(ctx.getResources().getString(R.string.tv_total_period), total_period);
        // The search looks for String.valueOf(total_period), "1.6" in the example above, so the
        // format string must print the float the same way.
        start = str.indexOf(String.valueOf(total_period));
        end = start + String.valueOf(total_period).length();
        SpannableStringBuilder style1 = new SpannableStringBuilder(str);
        style1.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.total_period.setText(style1);
        return converView;
    }

    public void refresh(List<Subject> mSubjects) {
        this.list = mSubjects;
        notifyDataSetChanged();
    }

    private class SubjectListHolder {
        @ViewInject(R.id.iv_course)
        ImageView iv_course;
        @ViewInject(R.id.tv_subject_name)
        TextView subject_name;
        @ViewInject(R.id.tv_course_count)
        TextView course_count;
        @ViewInject(R.id.tv_total_period)
        TextView total_period;
    }

    /**
     * Each call adds ten to the count field and notifies observers, so the list runs getCount and
     * getView again.
     */
    public void refreshCount() {
        count += 10;
        notifyDataSetChanged();
    }
}
