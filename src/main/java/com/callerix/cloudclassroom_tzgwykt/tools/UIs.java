/*
 * Static Android UI helpers: layout inflation, alert dialogs built from string resources, soft
 * keyboard control, screen metrics and px/dip conversion, custom toasts in the toast layout, and
 * formatted or partly colored resource strings. The methods keep no state; the context passed in
 * supplies resources and system services. The toast helpers take an Activity for its layout
 * inflater.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.R;

public class UIs {
	/**
	 * @Title: inflate
	 * @Description: 
	 * 		加载资源文件
	 * @param layout 资源文件
	 * @param id itemLay着根结点 
	 * @return View 返回 根结点 一般 返回 itemLay
	 */
	public static View inflate(Context activity,int layout,ViewGroup id) {
		// With a non-null id the layout is attached to it and id itself is returned; with null the
		// new, unattached root comes back.
		View inflater = LayoutInflater.from(activity).inflate(layout, id);
		return inflater;
	}

	  /**
	   * Builds the dialog with the shared title, an alert icon and a confirm button; nothing is
	   * shown for a null context or for a message resource that resolves to an empty string.
	   */
	  public static void callDialogMsgPositiveButton(Context activity,int message,OnClickListener positiveOnClickListener) {
		  if (activity != null) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    String rmessage=activity.getResources().getString(message);
		    if (!"".equals(rmessage)) {
		    	AlertDialog dialog = builder
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle(R.string.dialog_title)
				        .setMessage(rmessage)
				        .setPositiveButton(R.string.confirm, positiveOnClickListener)
				        .create();
		      dialog.show();
		    }
		  }
		  }
	  
	  /**
	   * Pressing confirm moves focus to mEditText.
	   */
	  public static void showDialog(Context activity,int message,final EditText mEditText) {
		  callDialogMsgPositiveButton(activity,message,new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						mEditText.requestFocus();
					}
				});
	  }
	  /**
	   * With a null listener, confirm just closes the dialog.
	   */
	  public static void showDialogNull(Context activity,int message) {
		  callDialogMsgPositiveButton(activity,message,null);
	  }
	  
	  /**
	   * message2 is a string resource used as the negative button label; only an empty message
	   * suppresses the dialog, not an empty label.
	   */
	  public static void callDialogMsgPosNeg(Context activity,int message,int message2,OnClickListener positiveOnClickListener,OnClickListener onClickListener) {
		  if (activity != null) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    String rmessage=activity.getResources().getString(message);
			    String rmessage1=activity.getResources().getString(message2);
			    if (!"".equals(rmessage)) {
			    	AlertDialog dialog = builder
					        .setIcon(android.R.drawable.ic_dialog_alert)
					        .setTitle(R.string.dialog_title)
					        .setMessage(rmessage)
					        .setPositiveButton(R.string.confirm, positiveOnClickListener)
					        .setNegativeButton(rmessage1, onClickListener)
					        .create();
			      dialog.show();
			    }
			  }
	  }
	  
	  /**
	   * Uses the window token of v, so it hides the keyboard of whichever window v belongs to.
	   */
	  public static void hideSoftkeyboard(Context cxt, View v) {
		    InputMethodManager imm =
		        (InputMethodManager) cxt
		       .getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  }
	  
	  /**
	   * Forces the keyboard onto the focused view when there is one, then calls toggleSoftInput in
	   * every case.
	   */
	  public static void showSoftKeyboard(Activity activity) {
		  InputMethodManager imm =
			        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		  		if(activity.getCurrentFocus()!=null){
		  			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		  			}
		  			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	  
	  public static int getScreenWidth(Context activity) {
		  	return activity.getResources().getDisplayMetrics().widthPixels;
		  }

	  public static int getScreenHeight(Context activity) {
		    		return activity.getResources().getDisplayMetrics().heightPixels;
		  }
	  
	  /**
	   * Approximates the diagonal in inches as diagonal pixels over 160 times density: 1080 by
	   * 1920 at density 3 gives about 2202.9 / 480, roughly 4.59.
	   */
	  public static double getScreentSize(Context activity) {
		  double diagonalPixels = Math.sqrt(Math.pow(getScreenWidth(activity), 2) + Math.pow(
			        getScreenHeight(activity), 2));
		  double mScreentSize = diagonalPixels / (DisplayMetrics.DENSITY_DEFAULT * activity.getResources().getDisplayMetrics().density);
		  return mScreentSize;
			
		}
	  
	  /**
	   * @Title: pxToDip
	   * @Description: 
	   * 		将px单位,转换为dip单位
	   * @param pxValue
	   * @return int 返回对应值 
	   */
	  public static int pxToDip(Context cxt,float pxValue) {
		  // Adding 0.5 before truncation rounds to nearest: 100 px at density 1.5 is 66.67 + 0.5,
		  // giving 67. A null context returns the pixel value truncated.
		  if(cxt==null){
		  	return (int) pxValue;
			  }
			  final float scale = cxt.getResources().getDisplayMetrics().density;
			  return (int) (pxValue / scale + 0.5f);
	  }
	  /**
	   * 将dip单位,转换为px单位
	   */
	  public static int dipToPx(Context cxt, float dpValue) {
			// Same rounding, e.g. 25 dp at density 1.5 gives 37.5 + 0.5 = 38; unlike pxToDip there
			// is no null check on the context.
			final float scale = cxt.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
	  
	  /**
	   * @Description: 获取状态栏的高度
	   */
	  public static int getStatusBarHeight(Activity ctx){

	  	   // The top of the window's visible frame is taken as the bar height, so the result
	  	   // depends on the decor view having been laid out.
	  	   Rect frame = new Rect();
	  	   ctx.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

	  	   int statusBarHeight = frame.top;
	  	   return statusBarHeight;
	      
	  }
	  
	  public static void ShowNetWorkErr(Activity ctx){
		 	showToast(ctx, R.string.network_not_available,0);
	 }

		/**
		 * A duration of 0 gives LENGTH_SHORT and any other value LENGTH_LONG; the text is shown
		 * centered in the app's toast layout.
		 */
		public static void showToast(Activity ctx,int msg,int duration) {
			int duration_num=Toast.LENGTH_LONG;
			if (duration==0) {
				duration_num=Toast.LENGTH_SHORT;
			}
			//Create the layout with the android.
			View layout = ctx.getLayoutInflater().inflate(R.layout.toast, null);
			
			TextView message = (TextView)layout.findViewById(R.id.message);
			message.setText(ctx.getResources().getString(msg));
			Toast noData = new Toast(ctx);
			noData.setGravity(Gravity.CENTER, 0, 0);
			noData.setDuration(duration_num);
			noData.setView(layout);
			noData.show();
		}
		
		/**
		 * Same as the resource version, but takes the text directly.
		 */
		public static void showToast(Activity ctx, String msg,int duration) {
			int duration_num=Toast.LENGTH_LONG;
			if (duration==0) {
				duration_num=Toast.LENGTH_SHORT;
			}
			//Create the layout with the android.
			View layout = ctx.getLayoutInflater().inflate(R.layout.toast, null);
			
			TextView message = (TextView)layout.findViewById(R.id.message);
			message.setText(msg);
			Toast noData = new Toast(ctx);
			noData.setGravity(Gravity.CENTER, 0, 0);
			noData.setDuration(duration_num);
			noData.setView(layout);
			noData.show();
		}
		
		/**
		 * Always short, at the bottom with a 50-pixel vertical offset.
		 */
		public static void showToast_bottom(Activity ctx,int msg) {
			int duration_num=Toast.LENGTH_SHORT;
			//Create the layout with the android.
			View layout = ctx.getLayoutInflater().inflate(R.layout.toast, null);
			
			TextView message = (TextView)layout.findViewById(R.id.message);
			message.setText(ctx.getResources().getString(msg));
			Toast noData = new Toast(ctx);
			noData.setGravity(Gravity.BOTTOM, 0, 50);
			noData.setDuration(duration_num);
			noData.setView(layout);
			noData.show();
		}
		
		public static void showToast_bottom(Activity ctx, String msg) {
			int duration_num=Toast.LENGTH_SHORT;
			//Create the layout with the android.
			View layout = ctx.getLayoutInflater().inflate(R.layout.toast, null);
			
			TextView message = (TextView)layout.findViewById(R.id.message);
			message.setText(msg);
			Toast noData = new Toast(ctx);
			noData.setGravity(Gravity.BOTTOM, 0, 50);
			noData.setDuration(duration_num);
			noData.setView(layout);
			noData.show();
		}
		
		/**
		 * Fills the resource's format placeholders with data through String.format.
		 */
		public static String getString(Activity ctx,int id,String data){
			 String content = String.format(ctx.getResources().getString(id),data);
			 return content;
		 }
		
		public static String getString(Activity ctx,int id,String s1,String s2){
			 String content = String.format(ctx.getResources().getString(id),s1,s2);
			 return content;
		 }
		
		/**
		 * Colors the first occurrence of data in the formatted text: template Score: %s points
		 * with data 90 gives Score: 90 points, colored from index 7 to 9. If the template's own
		 * text already contains data earlier, that earlier span is colored instead.
		 */
		public static SpannableStringBuilder getColorString(Activity ctx,int id,String data,int colorID){
			
			 String content = String.format(ctx.getResources().getString(id),data);
			 int begin = content.indexOf(String.valueOf(data));  
	         int end = begin + String.valueOf(data).length();  
	  
	         SpannableStringBuilder style = new SpannableStringBuilder(content);   
	         style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(colorID)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	         return style;
		 }
}
