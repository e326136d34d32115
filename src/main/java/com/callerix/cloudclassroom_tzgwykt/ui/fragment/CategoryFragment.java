/*
 * Shows a course catalogue: a category file is downloaded by POST into the user's JSON directory,
 * or read from disk when offline, and its first group's categories fill a grid in the list header.
 * The course-list file for the chosen category is then loaded into CourseListAdapter. The header
 * block infoTitleView is shared between the header container add_ll and a PopupWindow: tapping the
 * floating bar moves it into the popup, and dismissing the popup puts it back. Year tabs, the
 * all/micro radio group and grid clicks each rebuild the adapter list from mCourseList. The
 * loading dialog is shown before each download and dismissed once a file is parsed or a download
 * fails with no cached file.
 */
package com.callerix.cloudclassroom_tzgwykt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_tzgwykt.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_tzgwykt.bean.Category;
import com.callerix.cloudclassroom_tzgwykt.bean.CategoryGroupBean;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourse;
import com.callerix.cloudclassroom_tzgwykt.bean.DownCourseBean;
import com.callerix.cloudclassroom_tzgwykt.tools.DateUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_tzgwykt.ui.SerachActivity;
import com.callerix.cloudclassroom_tzgwykt.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, taken in onCreate; toasts, inflation and starting detail screens all rely on
     * it.
     */
    private Activity ctx;

    // 包装了数据
    private CategoryGroupBean mBean;
    private RadioButton mic_Class, tv_All;
    // 分类adapter
    private CategoryAdapter categoryAdapter;
    // 分类list
    private List<Category> mCategorys = new ArrayList<>();
    // 分类json地址
    private String categoryJson;
    private String categoryName;

    // 表头
    private View infoEmptyView, infoTitleView, mTopView;
    private ListView mListView;
    private CourseListAdapter mCourseListAdapter;
    /**
     * The list currently handed to the adapter, rebuilt on every refresh; mCourseList below keeps
     * the full parsed course list it is copied from.
     */
    private List<DownCourse> mCourses = new ArrayList<>();
    private List<DownCourse> mCourseList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ImageView iv_search;
    private LinearLayout ll_suspension;
    private TextView tv_suspension;
    private RadioGroup liner;
    /**
     * Position in mCategorys of the selected category; setText reads it, so it must stay below
     * mCategorys.size().
     */
    private int indexCheck = 0;
    private boolean isFineColumns = false;
    /**
     * True while the "all" radio button is checked and false for the micro-class one; TitleReset
     * sets it back to true.
     */
    private boolean tvCharge = true;

    // 课程列表json
    private String subjectJson;
    private RelativeLayout rl_cate;
    private MyGridView gvCategory;
    private LinearLayout hsv_contentView;
    /**
     * Label of the selected year tab, such as the first entry of DateUtil.Arr_YearsDate() followed
     * by "年"; tvYear holds the same value without the suffix.
     */
    private String tvSort;
    private String[] years;
    private String tvYear;
    /**
     * One view per year tab, kept so that a tab click can reset every tab's style before marking
     * the clicked one.
     */
    private ArrayList<View> list;
    /**
     * Its content is the same infoTitleView instance that sits in the list header, so that view
     * must be detached from add_ll before the popup shows.
     */
    private PopupWindow popupwindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // Kept for infoEmptyView and infoTitleView, which onCreateView calls before any other
        // inflation.
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is attached by the fragment system.
        View view = inflater.inflate(R.layout.fragment_category, null);
        tv_suspension = (TextView) view.findViewById(R.id.tv_suspension);
        ll_suspension = (LinearLayout) view.findViewById(R.id.ll_suspension);
        mTopView = view.findViewById(R.id.view);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        mListView = (ListView) view.findViewById(R.id.listView);
        iv_search.setOnClickListener(this);
        ll_suspension.setOnClickListener(this);
        // infoTitleView also creates categoryAdapter and the year tabs, so it must run before
        // getFileJson, which calls categoryAdapter.refreshList.
        infoEmptyView = infoEmptyView();
        infoTitleView = infoTitleView();
        LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
        // The title block starts inside the header's add_ll container; onClick later moves it into
        // the popup.
        ll.addView(infoTitleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow = new PopupWindow(infoTitleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mCourseListAdapter = new CourseListAdapter(ctx, mCourses, 10);
        // The header is added before setAdapter, which older Android versions require; it shifts
        // every course row down by one position.
        mListView.addHeaderView(infoEmptyView);
        mListView.setAdapter(mCourseListAdapter);
        mListView.setOnItemClickListener(new ListItemClickListener());
        mListView.setOnScrollListener(new ListScrollListenter());
        // Fixed cache path, so a later download overwrites the previous category file.
        categoryJson = MyApplication.getUserJsonDir() + "/category.json";

        // Offline, the cached category file from an earlier run is used directly; if it is missing
        // or not JSON, getFileJson shows nothing.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            DownloadJson();
        } else {
            getFileJson();
        }
        return view;
    }

    /**
     * 下载分类json
     */
    private void DownloadJson() {
        RequestParams params = new RequestParams();
        // The server picks the categories by the user_id inherited from BaseFragment.
        params.addBodyParameter("user_id", user_id);
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://classroom.example/tm/device/category.do", categoryJson, params, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                getFileJson();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed download falls back to any earlier cached copy; the dialog is closed
                // here only when no copy exists.
                if (FileUtil.isExists(categoryJson)) {
                    getFileJson();
                } else {
                    UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
                    dissmissDialog();
                }
            }
        });
    }

    /**
     * 读分类json
     */
    private void getFileJson() {
        // A file without categories ends here, so the loading dialog is closed; a good file shows
        // it again in TitleReset while the course list loads.
        dissmissDialog();
        String json = FileUtil.ReadTxtFile(categoryJson);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            mBean = gson.fromJson(json, CategoryGroupBean.class);
            // Only the first category group is shown at first; a file without any category in it
            // shows none.
            if (mBean != null && mBean.getStatus() == 1 && !mBean.getCategory_group().isEmpty()
                    && !mBean.getCategory_group().get(0).getCategory().isEmpty()) {
                setVisibilityGone();
                mCategorys = mBean.getCategory_group().get(0).getCategory();
                // The first category of the first group is the one whose course list loads first.
                int id = mCategorys.get(0).getId();
                categoryAdapter.refreshList(mCategorys);
                LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
                // Adds the title block back only when add_ll is empty, so it is never added twice.
                if (ll.getChildCount() <= 0) {
                    ll.addView(infoTitleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                TitleReset(null, null, 0);

                subjectJson = MyApplication.getUserJsonDir() + "/" + id + "_subject.json";
                if (netWorkUtil.isNetworkAvailable()) {
                    DownloadSubjectJson(id);
                } else {
                    getsubjectJson();
                }
            }
        }
    }

    /**
     * 读课程列表json
     */
    private void getsubjectJson() {
        String json = FileUtil.ReadTxtFile(subjectJson);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            // A body that passes isJson can still fail to map onto DownCourseBean; the exception
            // is swallowed and mBean stays null.
            DownCourseBean mBean = null;
            try {
                mBean = gson.fromJson(json, DownCourseBean.class);
            } catch (Exception e) {
            }
            if (mBean != null && mBean.getStatus() == 1) {
                // mCourseList keeps the parsed courses, and the adapter gets a copy from
                // getFilterSubject, so later filtering can start again from the full list.
                mCourseList = mBean.getCourse();
                mCourses = new ArrayList<>();
                mCourseListAdapter.notifyDataSetChanged();
                mCourseListAdapter.setList(getFilterSubject(mCourses, mCourseList));
                final LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
                // This fixes add_ll at its height once it is laid out (offline this runs inside
                // onCreateView, before any layout). When infoTitleView is moved into the popup, the
                // header keeps its space and the list below does not jump.
                ll.post(new Runnable() {

                    @Override
                    public void run() {
                        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ll.getHeight()));
                    }
                });
            } else {
                // Any status other than 1 empties the list shown.
                mCourses = new ArrayList<>();
                mCourseListAdapter.setList(mCourses);
            }
        } else {
            // Also reached when the file is missing or unreadable, since ReadTxtFile then yields
            // something isJson rejects.
            UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
        }
        // Runs on every path, so the dialog opened by DownloadSubjectJson or TitleReset is always
        // closed here.
        dissmissDialog();
    }

    public void dissmissDialog() {
        // The null check guards against the dialog not having been built yet; dismiss is only
        // called when it is showing.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }

    /**
     * 下载课程列表json
     */
    private void DownloadSubjectJson(int categoryID) {
        // Already showing when TitleReset started the load; the check keeps show from being called
        // twice.
        if (!dialog_loading.isShowing())
            dialog_loading.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        // Sent as a string, for example category 12 becomes "12".
        params.addBodyParameter("category_id", categoryID + "");
        String url = "http://classroom.example/tm/device/subject.do";
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, subjectJson, params, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                getsubjectJson();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Same fallback as for the category file: the cached course list is shown if
                // present, otherwise a toast appears and the dialog closes.
                if (FileUtil.isExists(subjectJson)) {
                    getsubjectJson();
                } else {
                    UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
                    dissmissDialog();
                }
            }
        });
    }

    /**
     * listview头部布局
     */
    public View infoEmptyView() {
        // Header container whose add_ll child hosts the title block while the popup is closed.
        return mInflater.inflate(R.layout.empty_view, null);
    }

    /**
     * 列表头部
     */
    private View infoTitleView() {
        View title_view = mInflater.inflate(R.layout.title_course, null);
        gvCategory = (MyGridView) title_view.findViewById(R.id.gv_category);
        rl_cate = (RelativeLayout) title_view.findViewById(R.id.rl_cate);

        // The year tab strip is assigned before getDate runs below, because getDate clears and
        // fills it.
        hsv_contentView = (LinearLayout) title_view.findViewById(R.id.hsv_content);
        liner = (RadioGroup) title_view.findViewById(R.id.ll_tv);
        liner.setBackgroundResource(R.drawable.border1);
        mic_Class = (RadioButton) title_view.findViewById(R.id.tv_mic_class);
        tv_All = (RadioButton) title_view.findViewById(R.id.tv_all);

        rl_cate.setVisibility(View.VISIBLE);
        getDate();

        // The adapter starts with the current, normally empty, mCategorys; refreshList later gives
        // it each group's list.
        categoryAdapter = new CategoryAdapter(getActivity(), mCategorys);
        gvCategory.setAdapter(categoryAdapter);
        liner.setOnCheckedChangeListener(new GroupCheckListener());
        gvCategory.setOnItemClickListener(new gvItemClickListener());
        return title_view;

    }

    /**
     * 用全部课程重新填充列表
     */
    public void divisiveMicroCourse(RadioButton MicroCourse, RadioButton AllCourse, boolean isAll) {
        // Refreshes the floating label, then gives the adapter a fresh copy of all of mCourseList.
        setText();
        mCourses = new ArrayList<>();
        mCourses = getFilterSubject(mCourses, mCourseList);
        mCourseListAdapter.setList(mCourses);
    }

    public void setVisibilityGone() {
    }

    public void setText() {
        if (tvCharge) {
        }
        // Before the categories are loaded, or when none came, there is no name to show.
        if (mCategorys.isEmpty()) {
            // Also keeps get(indexCheck) from failing on an empty list.
            return;
        }

        if (isFineColumns) {
            tv_suspension.setText(mCategorys.get(indexCheck).getName());
        } else {
            tv_suspension.setText(mCategorys.get(indexCheck).getName());
        }

    }

    @Override
    public void onClick(View v) {
        // Looked up on every click because add_ll's children change as the title moves in and out
        // of the popup.
        LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(getActivity(), SerachActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_suspension:
                // A view can have only one parent, so the title block is detached before the
                // popup, whose content is that same view, is shown.
                ll.removeAllViews();
                showPopupWindow();
                break;
        }
    }

    /**
     * 切换到指定分类组并重置列表
     */
    public void TitleReset(View line, TextView tv, int index) {
        // index selects the category group; the first category of that group becomes selected.
        dialog_loading.show();
        mCategorys = new ArrayList<>();
        mCategorys = mBean.getCategory_group().get(index).getCategory();
        categoryName = mCategorys.get(0).getName();
        int id = mCategorys.get(0).getId();
        categoryAdapter.refreshList(mCategorys);
        // Marks grid item 0 as selected, matching indexCheck reset on the next line before setText
        // reads it.
        categoryAdapter.refresh(0);
        indexCheck = 0;
        // Rebuilds the year tabs with the first year selected.
        getDate();
        // If the micro-class button was checked, this fires GroupCheckListener, which refills the
        // list from the old mCourseList before the new download replaces it.
        tv_All.setChecked(true);
        tvSort = DateUtil.Arr_YearsDate()[0] + "年";
        tvYear = DateUtil.Arr_YearsDate()[0];
        tvCharge = true;
        setText();
        // Scrolls back to the header so the new group's grid is visible.
        mListView.setSelection(0);
        // Per-category cache file, such as "<json dir>/12_subject.json" for id 12.
        subjectJson = MyApplication.getUserJsonDir() + "/" + id + "_subject.json";
        if (netWorkUtil.isNetworkAvailable()) {
            DownloadSubjectJson(id);
        } else {
            getsubjectJson();
        }
    }

    /**
     * 设置popupWindow
     */
    public void showPopupWindow() {
        // 设置PopupWindow是否能响应外部点击事件
        popupwindow.setFocusable(true);
        // 设置PopupWindow是点击外部取消
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal returns the title block to the list header.
        popupwindow.setOnDismissListener(new poponDismissListener());
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        // 显示PopupWindow
        popupwindow.showAsDropDown(mTopView);
        // 触摸PopupWindow内容时关闭
        popupwindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup content closes it; returning false leaves the event
                // unconsumed.
                popupwindow.setFocusable(false);
                popupwindow.dismiss();
                return false;
            }
        });
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            LinearLayout add_ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
            // Undoes removeAllViews in onClick; add_ll keeps the height fixed after the last
            // course load, so the list does not jump.
            add_ll.addView(infoTitleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * GridView项点击事件
     */
    class gvItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Stored before setText so the floating label shows the newly tapped category.
            indexCheck = position;
            categoryAdapter.refresh(position);
            // Closing the popup here triggers poponDismissListener, which puts the grid back into
            // the header.
            if (popupwindow.isShowing()) {
                popupwindow.dismiss();
            }
            setText();
            int categoryID = mCategorys.get(position).getId();
            categoryName = mCategorys.get(position).getName();
            String url = "http://classroom.example/tm/device/subject.do";
            // Switches the cache path first, since both refreshSubjectJson and refreshView read
            // subjectJson.
            subjectJson = MyApplication.getUserJsonDir() + "/" + categoryID + "_subject.json";
            if (netWorkUtil.isNetworkAvailable()) {
                refreshSubjectJson(categoryID, url);
            } else {
                // Offline, whatever cache file exists for this category is shown; if none exists
                // the list is emptied.
                refreshView();
            }
        }

    }

    class GroupCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Both branches rebuild the list, then swap backgrounds so the checked segment looks
            // selected.
            switch (checkedId) {
                case R.id.tv_all:
                    tvCharge = true;
                    divisiveMicroCourse(mic_Class, tv_All, tvCharge);
                    mic_Class.setBackgroundResource(R.drawable.background_right);
                    tv_All.setBackgroundResource(R.drawable.background_all);
                    break;
                case R.id.tv_mic_class:

                    tvCharge = false;
                    divisiveMicroCourse(mic_Class, tv_All, tvCharge);
                    mic_Class.setBackgroundResource(R.drawable.background_mic);
                    tv_All.setBackgroundResource(R.drawable.background_left);

                    break;
            }
        }

    }

    /**
     * 进入课程详情Activity
     */
    class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // 位置0是列表头部
            if (position < 1) {
                return;
            }
            // Header rows come first, so list position 3 maps to adapter item 2.
            DownCourse bean = (DownCourse) mCourseListAdapter.getItem(position - 1);
            Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
            intent.putExtra("course_id", bean.getId());
            ctx.startActivity(intent);

        }

    }

    /**
     * ListView滑动
     */
    class ListScrollListenter implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position 0 is the header, so index 1 or more means it has scrolled away; the
            // floating bar then shows the current category name.
            if (firstVisibleItem >= 1) {
                ll_suspension.setVisibility(View.VISIBLE);
                setText();
            } else {
                // While the header is visible its own grid shows the category, so the bar is
                // hidden.
                ll_suspension.setVisibility(View.GONE);
            }
        }
    }

    public List<DownCourse> getFilterSubject(List<DownCourse> list, List<DownCourse> AllList) {
        // Returns a new list holding every element of AllList, so the adapter never holds
        // mCourseList itself.
        List<DownCourse> courses = new ArrayList<>();
        courses.addAll(AllList);
        return courses;
    }

    /*
    * 获取年
    */
    private void getDate() {
        // Clears the old tabs first, since TitleReset calls this again for each group.
        hsv_contentView.removeAllViews();
        list = new ArrayList<View>();
        years = DateUtil.Arr_YearsDate();
        for (int i = 0; i < years.length; i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_linearlayout, null);
            final TextView year = (TextView) view.findViewById(R.id.tv_item);
            final View line = view.findViewById(R.id.tv_bottom);
            year.setText(years[i] + "年");
            year.setGravity(Gravity.CENTER);
            list.add(view);
            // Each tab is about a fifth of MyApplication.getWidth(), rounded; a width of 1080
            // gives 216 per tab.
            hsv_contentView.addView(view, (int) (MyApplication.getWidth() / 5 + 0.5F), LinearLayout.LayoutParams.MATCH_PARENT);
            line.setVisibility(View.GONE);
            year.setTextAppearance(ctx, R.style.Variable_date);
            line.setVisibility(View.GONE);
            // Copied into a final so the click listener below captures this tab's index.
            final int j = i;
            // The first year starts selected, matching tvSort and tvYear set just below.
            if (i == 0) {
                year.setTextAppearance(ctx, R.style.VariableCheck_date);
                line.setVisibility(View.VISIBLE);
            }
            tvSort = years[0] + "年";
            tvYear = years[0];
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every tab is reset to the unselected style before the clicked one is marked,
                    // so only one tab looks selected.
                    for (View views : list) {
                        TextView tv = (TextView) views.findViewById(R.id.tv_item);
                        View line = views.findViewById(R.id.tv_bottom);
                        tv.setTextAppearance(ctx, R.style.Variable_date);
                        line.setVisibility(View.GONE);
                    }
                    tvSort = years[j] + "年";
                    tvYear = years[j];
                    setText();
                    year.setTextAppearance(ctx, R.style.VariableCheck_date);
                    line.setVisibility(View.VISIBLE);
                    mCourses = new ArrayList<>();
                    mCourseListAdapter.notifyDataSetChanged();
                    mCourses = getFilterSubject(mCourses, mCourseList);
                    // The list is refilled from all of mCourseList through getFilterSubject.
                    mCourseListAdapter.setList(mCourses);
                }
            });
        }
    }

    private void refreshSubjectJson(int categoryID, String url) {
        dialog_loading.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("category_id", categoryID + "");
        // Both outcomes call refreshView, which reads whatever file is at subjectJson; after a
        // failure that is the earlier cached copy or nothing.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, subjectJson, params, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                refreshView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                refreshView();
            }
        });
    }

    /**
     * 下载课程表完毕刷新数据
     */
    public void refreshView() {
        String json = FileUtil.ReadTxtFile(subjectJson);
        Gson gson = new Gson();
        // Unlike getsubjectJson, a missing or non-JSON file just empties the list with no toast.
        if (!FileUtil.isJson(json)) {
            mCourses = new ArrayList<>();
            mCourseListAdapter.setList(mCourses);
        } else {
            DownCourseBean mBean = null;
            // As in getsubjectJson, a body that passes isJson can still fail to map onto
            // DownCourseBean; mBean then stays null. Only status 1 fills the list; anything else
            // clears it.
            try {
                mBean = gson.fromJson(json, DownCourseBean.class);
            } catch (Exception e) {
            }
            if (mBean != null && mBean.getStatus() == 1) {
                mCourses = new ArrayList<>();
                mCourseList = mBean.getCourse();
                mCourses = getFilterSubject(mCourses, mCourseList);
                mCourseListAdapter.setList(mCourses);
                // Jumps back to the top so the new category's first courses are in view.
                mListView.setSelection(0);
            } else {
                mCourses = new ArrayList<>();
                mCourseListAdapter.setList(mCourses);
            }
        }
        // Closes the dialog opened by refreshSubjectJson on every path.
        dissmissDialog();

    }

}
