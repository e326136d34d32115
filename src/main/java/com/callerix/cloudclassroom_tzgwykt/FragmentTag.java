/*
 * Tag strings for the error and loading fragments; each value equals its field name.
 */
package com.callerix.cloudclassroom_tzgwykt;

public class FragmentTag {
	/** 异常加载界面 */
	public static final String ERRTAG = "ERRTAG";
	/** 加载中 */
	public static final String LOADINGTAG = "LOADINGTAG";

}
