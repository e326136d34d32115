/*
 * Shows a flat list that mixes section titles and courses. Each String entry becomes a title row,
 * and each other entry is cast to StudyProjectBean.StudyProjectCourseBean and becomes a course row
 * with name, modules and date range. The list is used as given, so titles and courses must already
 * be in display order. An entry that is neither a String nor that bean type throws a
 * ClassCastException.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.StudyProjectBean;

import java.util.List;

public class StudyProjectAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Holds both String titles and course beans; getView tells them apart with instanceof.
     */
    private List<Object> mList;

    public StudyProjectAdapter(Context context, List<Object> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        Object obj = mList.get(position);
        if (obj instanceof String) {
            // Title rows are inflated afresh on each call and never reuse convertView; the
            // layout's root must be a TextView for this cast to hold, and a fixed suffix is
            // appended to the title.
            TextView tv = (TextView) View.inflate(mContext, R.layout.item_child_title, null);
            tv.setText(obj + "项目");
            return tv;
        } else {
            StudyProjectBean.StudyProjectCourseBean course = (StudyProjectBean.StudyProjectCourseBean) obj;
            MyViewHolder holder = null;
            // A recycled title row is a TextView with no holder tag, so it is discarded and a
            // course layout inflated instead; this relies on the course layout's root not being a
            // TextView.
            if (convertView == null || convertView instanceof TextView) {
                holder = new MyViewHolder();
                convertView = View.inflate(mContext, R.layout.managerclass_listitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.trainingtype = (TextView) convertView.findViewById(R.id.tv_trainingtype);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.apply = (ImageView) convertView.findViewById(R.id.btn_apply);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.description_view);
                holder.expandView = convertView.findViewById(R.id.expand_view);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.title.setText(course.getClass_name());
            holder.trainingtype.setText(course.getModules());
            // Begin and end dates are joined by a fixed separator.
            holder.date.setText(course.getBegin_date() + "至" + course.getEnd_date());
        }

        return convertView;
    }

    class MyViewHolder {
        TextView title;
        TextView descriptionView;
        TextView trainingtype;
        TextView date;
        ImageView apply;
        View expandView;
    }
}
