package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出。
 * BaseActivity registers itself in onCreate and removes itself in onDestroy.
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		// The stack is created here, so getAppManager must run before any other method touches
		// activityStack.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public synchronized void addActivity(Activity activity) {
		// Duplicates and null are ignored, so registering twice leaves a single entry.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束指定的Activity, and drop it from the stack. Finishing an activity that is already
	 * finishing is harmless, so this is also safe to call from onDestroy.
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed first, and finish is skipped when it is already finishing,
			// so a call from onDestroy does not finish it twice.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public synchronized void finishAllActivity() {
		// Copy first: finish() may call back into finishActivity through onDestroy.
		Activity[] all = activityStack.toArray(new Activity[activityStack.size()]);
		// The stack is cleared before finishing, so removals triggered by the finishes act on an
		// empty stack.
		activityStack.clear();
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null && !all[i].isFinishing()) {
				all[i].finish();
			}
		}
	}

	/**
	 * 退出应用程序: every registered activity is finished, which closes the task. The process
	 * itself is left to the system, so running services (downloads) are not cut off.
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			// The passed context may be an activity that was never registered, so it is finished
			// here as well.
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				((Activity) context).finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
