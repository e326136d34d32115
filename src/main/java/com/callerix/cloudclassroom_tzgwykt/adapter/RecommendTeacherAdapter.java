/*
 * Binds teachers to a grid of avatar cells that show the name and short duty title. The
 * constructor's type changes two things: type 1 caps the count at nine and gives cells 0, 3 and 6
 * a badge picked by comparing the teacher type with string resources, while other types show the
 * whole list and leave badges alone. Each avatar URL has its file name URL-encoded before loading.
 * Null entries in the list render as an empty cell, and setList swaps the list and redraws.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Teacher;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RecommendTeacherAdapter extends BaseAdapter {

    private Context ctx;
    private List<Teacher> mList;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    /**
     * 1 turns on both the nine-cell cap and the badges at positions 0, 3 and 6; any other value
     * turns both off.
     */
    private int type;


    public RecommendTeacherAdapter(Context c, List<Teacher> list, int type) {
        this.ctx = c;
        this.mList = list;
        this.type = type;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        if(mList!=null) {
            // With type 1, 12 teachers give 9 cells and 5 give 5; with any other type every entry
            // gets a cell.
            return type == 1?(mList.size()<=9?mList.size():9):mList.size();
        } else{
            return 0;
        }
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teacher_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            viewHolder.tv_total_course = (TextView) convertView.findViewById(R.id.tv_total_course);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Teacher teacher = mList.get(position);

        int width = MyApplication.getWidth() / 3 - 10;
        // A third of the screen less 10 pixels wide, with the height 4/3 of the width minus 24; on
        // a 1080-pixel screen that is 350 wide and 326*4/3 = 434 tall.
        int height = (width-24) * 4 / 3;
        viewHolder.iv_avatar.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (teacher != null) {
            String url = "http://courses.example/tm"+teacher.getAvatar();
            try {
                // Only the file name part is encoded, so the path separators stay as they are;
                // URLEncoder turns spaces into '+', and the replace then makes them %20, the form
                // a URL path expects.
                String fileName = URLEncoder.encode(FileUtil.getFileName(url), "UTF-8");
                String imgUrl = url.replace(FileUtil.getFileName(url), fileName).replace("+", "%20");
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
                bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);

                bitmapUtils.display(viewHolder.iv_avatar, imgUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (type == 1) {
                // Every third position from 0 carries a badge, one cell in each group of three.
                if (position == 0 || position == 3 || position == 6) {
                    viewHolder.iv.setVisibility(View.VISIBLE);
                    // The first string resource that equals the teacher type decides which badge
                    // drawable is shown.
                    if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.nosocomial))) {
                        viewHolder.iv.setImageResource(R.drawable.btn_yuannei);
                    } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.lobby))) {
                        viewHolder.iv.setImageResource(R.drawable.btn_yuanwai);
                    } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.abroad))) {
                        viewHolder.iv.setImageResource(R.drawable.btn_yuanguoji);
                    }
                } else {
                    // INVISIBLE keeps the badge's space, so cells stay the same size whether or
                    // not they show one.
                    viewHolder.iv.setVisibility(View.INVISIBLE);
                }
            }

            viewHolder.tv_teacher_name.setText(teacher.getTeacher_name());
            viewHolder.tv_total_course.setText(teacher.getDuty_title_short());
        }else{
            viewHolder.iv.setVisibility(View.INVISIBLE);
            viewHolder.iv_avatar.setVisibility(View.INVISIBLE);
            viewHolder.tv_teacher_name.setVisibility(View.INVISIBLE);
            viewHolder.tv_total_course.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        ImageView iv_avatar;
        TextView tv_teacher_name;
        TextView tv_total_course;
    }

    public void setList(List<Teacher> mTeachers) {
        this.mList = mTeachers;
        notifyDataSetChanged();
    }
}
