/*
 * Static app-wide state: a shared activity list and an integer set to 10.
 */
package com.callerix.cloudclassroom_tzgwykt.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	/* 新建进程添加到集合中 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	
	/* 标识符 */
    public static int num = 10;

}
