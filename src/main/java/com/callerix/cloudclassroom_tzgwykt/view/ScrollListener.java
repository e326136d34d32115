/*
 * Callback interface passing two int scroll values, l and t.
 */
package com.callerix.cloudclassroom_tzgwykt.view;

public interface ScrollListener {
	public void ScrollChanged(int l, int t);
}
