/*
 * Supplies up to six subject tiles, each an image and a name, to a grid. getView reuses views
 * through a holder filled by findViewById, sizes each image from the screen width and loads the
 * subject's logo through BitmapUtils with bg_subject_image as placeholder. setList swaps in a new
 * list and triggers a redraw, and a null list yields no tiles.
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
import com.callerix.cloudclassroom_tzgwykt.bean.Subject;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RecommendCategoryAdapter extends BaseAdapter {

    private Context ctx;
    private List<Subject> mList;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    public RecommendCategoryAdapter(Context c, List<Subject> list) {
        this.ctx = c;
        this.mList = list;

        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        // A null list gives 0; otherwise the size is capped at six, so 10 subjects give 6 tiles.
        return mList != null ? (mList.size()<=6?mList.size():6) : 0;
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
            convertView = mInflater.inflate(R.layout.item_main_subject, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_subject = (ImageView) convertView.findViewById(R.id.iv_subject);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Subject subject = mList.get(position);

        // A third of the screen width less 10 pixels, with the height taken from the width minus
        // 24 and scaled by 123/90; on a 1080-pixel screen that is 350 wide and 326*123/90 = 445
        // tall after integer division.
        int width = MyApplication.getWidth() / 3 - 10;
        int height = (width - 24) * 123 / 90;
        viewHolder.iv_subject.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        viewHolder.tv_name.setText(subject.getName());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
        String imgUrl = "http://courses.example/tm"+subject.getLogo2();
        bitmapUtils.display(viewHolder.iv_subject, imgUrl);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_subject;
        TextView tv_name;
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged so the grid re-runs getCount
     * and getView; passing null empties the grid.
     */
    public void setList(List<Subject> mSubjects) {
        this.mList = mSubjects;
        notifyDataSetChanged();
    }

}
