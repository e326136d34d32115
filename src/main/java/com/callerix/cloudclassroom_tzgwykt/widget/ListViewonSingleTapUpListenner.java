/*
 * Callback interface with a single no-argument onSingleTapUp method.
 */
package com.callerix.cloudclassroom_tzgwykt.widget;

/**
 * 点击监听事件；用于监听单击
 */
public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
