/*
 * Binds User_Class records to list rows showing name, training type, date range and an
 * introduction that is clipped to maxDescripLine lines and can be expanded with a height
 * animation. The key mode decides the right-hand button: in modes 1 and 2 it opens
 * LocalWebActivity for the class exam, and in mode 3 it shows enrollment state or an enroll
 * button. Tapping enroll calls studyClassApply. A success there calls DownloadAllStudyClass, which
 * re-downloads and reparses the class file, replaces the list and redraws. user_id is read once
 * from the config preferences in the constructor.
 */
package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.User_Class;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.Parse;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.LocalWebActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 研修班管理
 *
 */
public class MyManagerClassFragmentAdapter extends BaseAdapter {
	/**
	 * Cotext
	 */
	private Context context;
	/**
	 * Holds the same Activity as context at construction, but setList replaces only context, so
	 * toasts keep using this first Activity.
	 */
	private Activity ctx;
	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;
	/**
	 * 记录列表中所有的学习课程
	 */
	private ArrayList<User_Class> list;

	/**
	 * 标记当前适配器的模式 1、2:显示考试入口,3:显示报名状态
	 */
	private int key;
	/**
	 * 网络操作工具类
	 */
	private NetWorkUtil netWorkUtil;
	private SharedPreferences sp;
	private String user_id;
	private Parse parse;

	private boolean flag;

	/**
	 *
	 * @param context
	 * @param list
	 * @param key
	 *            key 数据类型
	 */
	public MyManagerClassFragmentAdapter(Activity context,
			ArrayList<User_Class> list, int key) {
		this.context = context;
		this.ctx = context;
		this.list = list;
		this.key = key;
		// 得到LayoutInflater
		inflater = LayoutInflater.from(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse=new Parse(context);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// When no user_id is stored, the literal "no" is kept and later sent as the user_id
		// request parameter.
		user_id = sp.getString("user_id", "no");
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, so the list view asks for no rows.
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

	/**
	 * 设置数据并刷新列表
	 *
	 * @param context
	 * @param list
	 * @param key
	 */
	public void setList(Activity context, ArrayList<User_Class> list, int key) {
		// Replaces the data, context and mode together, then rebinds the visible rows so buttons
		// follow the new key.
		this.list = list;
		this.context = context;
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 保存组件对象的容器,避免反复调用findViewById之类的方法
		ViewHolder holder;
		// Final copy of holder for the posted Runnable and the click listeners, which cannot
		// capture the non-final holder.
		final ViewHolder boundHolder;
			// 全新的构造
			if (convertView == null) {
				// 填充布局
				convertView = inflater.inflate(R.layout.managerclass_listitem,
						null);
				// 初始化布局
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.trainingtype = (TextView) convertView
						.findViewById(R.id.tv_trainingtype);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.apply = (ImageView) convertView
						.findViewById(R.id.btn_apply);

				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.description_view);

				holder.expandView = convertView
						.findViewById(R.id.expand_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			boundHolder = holder;
			// 奇偶行变换
			if ((position & 1) == 0) {
				convertView.setBackgroundResource(R.color.white);
			} else {
				convertView.setBackgroundResource(R.color.gray1);
			}
			// 获取班级
			final User_Class class_Study = list.get(position);
			holder.title.setText(class_Study.getClass_name());
			holder.trainingtype.setText(class_Study.getTraining_type());
			holder.date.setText(class_Study.getStart() + "至"
					+ class_Study.getEnd());
			holder.descriptionView.setText(class_Study
					.getIntroduction());
			int class_exam=class_Study.getClass_exam();
			// Fixes the collapsed height to two lines whatever the text length; with a 20 px line
			// height that is 40 px.
			holder.descriptionView.setHeight(holder.descriptionView
					.getLineHeight() * maxDescripLine);
			// An empty introduction hides the text view entirely instead of leaving a blank
			// two-line gap.
			if (!holder.descriptionView.getText().equals("")) {
				holder.descriptionView.setVisibility(View.VISIBLE);
				
			} else {
				holder.descriptionView.setVisibility(View.GONE);
			}
			// Posted to run after the pending layout, so getLineCount reflects the wrapped text;
			// the expand control shows only when the text needs more than maxDescripLine lines.
			new Handler().post(new Runnable() {
				@Override
				public void run() {

					if (boundHolder.descriptionView.getLineCount() > maxDescripLine) {
						boundHolder.expandView.setVisibility(View.VISIBLE);
					} else {
						boundHolder.expandView.setVisibility(View.GONE);
					}

				}
			});
			// A new listener is attached on every bind, so isExpand starts false for each
			// rebinding and flips on each click.
			convertView.findViewById(R.id.expand_view).setOnClickListener(
					new View.OnClickListener() {
						boolean isExpand;

						@Override
						public void onClick(View v) {
							isExpand = !isExpand;
							boundHolder.descriptionView.clearAnimation();
							// The animation starts from the current height; clearAnimation first
							// stops any running one, so a second click continues from wherever the
							// height is.
							final int startValue = boundHolder.descriptionView
									.getHeight();
							int tempValue = 0;
							final int duration = 350;
							final RotateAnimation animation;

							if (isExpand) {
								// Expanding targets the full text height; with 20 px lines, 5
								// lines and a current height of 40 px, delta is 100 - 40 = 60.
								tempValue = boundHolder.descriptionView
										.getLineHeight()
										* boundHolder.descriptionView
												.getLineCount() - startValue;
								animation = new RotateAnimation(0f, 180f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
								animation.setDuration(duration);
								animation.setFillAfter(true);
								boundHolder.expandView
										.setBackgroundResource(R.drawable.btn_group_close);
							} else {
								// Collapsing targets two lines, so delta is negative; with 20 px
								// lines and a current height of 100 px, 40 - 100 = -60.
								tempValue = boundHolder.descriptionView
										.getLineHeight() * maxDescripLine
										- startValue;
								animation = new RotateAnimation(180f, 0f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
								animation.setDuration(duration);
								animation.setFillAfter(true);
								boundHolder.expandView
										.setBackgroundResource(R.drawable.btn_group_open);
							}

							final int delta = tempValue;
							Animation heightAnimation = new Animation() {
								@Override
								protected void applyTransformation(
										float interpolatedTime, Transformation t) {
									// interpolatedTime runs from 0 to 1, so over 350 ms the height
									// moves from startValue to startValue + delta.
									boundHolder.descriptionView
											.setHeight((int) (startValue + delta
													* interpolatedTime));
								}
							};
							heightAnimation.setDuration(duration);
							boundHolder.descriptionView
									.startAnimation(heightAnimation);
						}
					});
		

		switch (key) {
		case 1:
		case 2:
			holder.apply.setVisibility(View.VISIBLE);
			// A class_exam of 0 hides the button; any other value shows the exam button.
			switch (class_exam) {
			case 0:
				holder.apply.setVisibility(View.GONE);
				break;
			default:
				holder.apply.setBackgroundResource(R.drawable.btn_exam);
				holder.apply.setVisibility(View.VISIBLE);
				holder.apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							context,
							LocalWebActivity.class);
					intent.putExtra("name", "考试中心");
					// The id is appended to "" so it is passed as a String extra.
					intent.putExtra("class_id", class_Study.getId()+"");
					context.startActivity(intent);
					}
				});
				break;
			}
			
			break;
		case 3:
			// Status 1 with Singn_verify 0 hides the button.
			if (class_Study.getStatus() == 1
					&& class_Study.getSingn_verify() == 0) {
				holder.apply.setVisibility(View.GONE);
			} else {
				// With Singn_verify 0, the enroll button appears only when sign_open is non-zero.
				if (class_Study.getSingn_verify() == 0) {
					int sign_open = class_Study.getSign_open();
					if (sign_open == 0) {
						// 隐藏报名按钮
						holder.apply.setVisibility(View.GONE);
					} else {
						holder.apply.setVisibility(View.VISIBLE);
						holder.apply.setBackgroundResource(R.drawable.btn_enroll);
						holder.apply.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String class_id = class_Study.getId() + "";
								RequestParams params = new RequestParams();
								params.addBodyParameter("user_id", user_id);
								params.addBodyParameter("class_id", class_id);
								// Without a network, only a toast is shown and no request is sent.
								if (netWorkUtil.isNetworkAvailable()) {
									studyClassApply(params);
								} else {
									UIs.showToast_bottom(ctx,
											"请检查网络连接");
								}

							}
						});
					}
				} else {
					// Singn_verify 1, 2 and 3 show the pending, passed and not-passed images as
					// non-clickable status.
					if (class_Study.getSingn_verify() == 1) {
						holder.apply.setVisibility(View.VISIBLE);
						holder.apply.setBackgroundResource(R.drawable.btn_pending);
						holder.apply.setClickable(false);
					} else if (class_Study.getSingn_verify() == 2) {
						holder.apply.setVisibility(View.VISIBLE);
						holder.apply.setBackgroundResource(R.drawable.btn_pass);
						holder.apply.setClickable(false);
					} else if (class_Study.getSingn_verify() == 3) {
						holder.apply.setVisibility(View.VISIBLE);
						holder.apply.setBackgroundResource(R.drawable.btn_nopass);
						holder.apply.setClickable(false);
					}
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView trainingtype;
		TextView date;
		ImageView apply;

		TextView descriptionView;
		View expandView;
	}

	/**
	 * Used both for the collapsed height and for deciding whether the expand control shows.
	 */
	int maxDescripLine = 2;

	/**
	 * 设置某项目为不可点击
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// In mode 3 every row is disabled, so taps on the row itself do nothing and only the
		// button reacts.
		if (key == 3) {
			return false;
		} else {
			return super.areAllItemsEnabled();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		if (key == 3) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	/**
	 * 点击学习中的课程报名
	 */
	protected void studyClassApply(RequestParams params) {
		// Posts user_id and class_id. A body of exactly "-1" shows a failure toast, and any other
		// body triggers a full reload of the class list.
		netWorkUtil.getHttp().send(
				HttpRequest.HttpMethod.POST,
				"http://training.example/tm/device/clazz!sign.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.equals("-1")) {
							Toast.makeText(context, "报名失败!", Toast.LENGTH_SHORT)
									.show();
						} else {
							DownloadAllStudyClass();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIs.showToast_bottom(ctx, "请检查网络连接");
					}
				});

	}
	
	/**
	 * 从服务器下载所有的学习班级并刷新列表
	 */
	public void DownloadAllStudyClass() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// The response is saved to class.json in the user JSON directory, and that file is parsed
		// on success.
		final String target = MyApplication.getUserJsonDir() + "/class.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://training.example/tm/device/clazz.do", target, params,
				true, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Replaces the list with the freshly parsed classes; key is unchanged, so
						// rows keep the current button mode.
						list =parse.getStudyClass(target,2);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIs.showToast_bottom(ctx, "请检查网络连接");
					}
				});
	}

}
