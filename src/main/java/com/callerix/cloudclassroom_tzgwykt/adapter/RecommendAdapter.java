/*
 * Feeds a grid with at most six recommended courses, one cell per course inflated from
 * grid_course_item. Each cell gets a cover image sized from the screen width, the course name, the
 * lecturer and a bottom line chosen by the type given to the constructor. Views are reused through
 * a holder whose fields xUtils fills from their @ViewInject ids. Cover images load asynchronously
 * through the BitmapUtils obtained once in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.RecommendCourse;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Context ctx;
    private List<RecommendCourse> mList;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    private int type; // 1: show creation time, 2: show elective count

    public RecommendAdapter(Context c, List<RecommendCourse> list, int type) {
        this.ctx = c;
        this.mList = list;
        this.type = type;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        // Caps the cell count at six, so the grid asks getView only for positions below six even
        // when the list is longer: a list of 9 gives 6 cells, a list of 4 gives 4.
        return mList.size() <=6? mList.size():6;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_course_item, null);
            holder = new MyHolder();
            // ViewUtils.inject fills the holder's annotated fields by looking their ids up in the
            // new view, so injection has to happen before the holder is stored as the tag.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        RecommendCourse recommendCourse = mList.get(position);

        // Half the screen width less 20 pixels, with the height kept at a 326:252 ratio by integer
        // division; on a 1080-pixel-wide screen this gives 520 by 401.
        int width = MyApplication.getWidth() / 2 - 20;
        int height = width * 252 / 326;
        holder.iv_course.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        String imageUrl = "http://courses.example/tm"+recommendCourse.getLogo2();
        // Placeholder and failure images are set on the BitmapUtils before every display call, so
        // both a pending and a failed load show bg_course_image.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
        bitmapUtils.display(holder.iv_course, imageUrl);
        holder.tv_coursename.setText(recommendCourse.getCourse_name());
        holder.tv_courselecturer.setText(recommendCourse.getLecturer());
        if(type==1){
            holder.tv_create_time.setText(recommendCourse.getCreate_time());
        }else if(type==2){
            String str = recommendCourse.getElective_count()+"人在学";
            // The count is the first text in the string, so start is 0 and end is its digit count;
            // for 25 learners the blue span covers characters 0 to 2.
            int start = str.indexOf(String.valueOf(recommendCourse.getElective_count()));
            int end = start+ String.valueOf(recommendCourse.getElective_count()).length();
            SpannableStringBuilder style=new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_create_time.setText(style);
        }

        return convertView;
    }

    /**
     * Caches the four views of one cell; xUtils sets the private fields from their annotations, so
     * no findViewById calls are needed.
     */
    static class MyHolder {

        @ViewInject(R.id.iv_course)
        private ImageView iv_course;
        @ViewInject(R.id.tv_coursename)
        private TextView tv_coursename;
        @ViewInject(R.id.tv_courselecturer)
        private TextView tv_courselecturer;
        @ViewInject(R.id.tv_create_time)
        private TextView tv_create_time;

    }


}
