/*
 * int codes that name messages passed to Handlers so views can be updated from other threads.
 * Values run 0 to 7 and 10 to 13, with 8 and 9 unused, and a Handler switching on them needs each
 * code to be distinct.
 */
package com.callerix.cloudclassroom_tzgwykt;

/** 存放所有需要在线程中刷新页面的lable */
public class MsgPool {
	/** 进度条改变 */
	public static final int PROGRESS_CHANGED = 0;
	/** 热点信息滚动 */
	public static final int HOT_INFO_ROLL=1;
	/** 隐藏controllerview**/
	public static final int HIDE_CONTROLLERVIEW=2;
	/** 计时 */
	public static final int TIMING=3;
	/** 腾讯视频时隐藏所有（单独显示时间） */
	public static final int SINGLETIME=4;
	/** 隐藏时间 */
	public static final int HIDE_SINGLETIME=5;
	/** 显示wifi和 电池 */
	public static final int SHOW_SIZE=6;
	/** 截取是否为说话人的动作 */
	public static final int ISFROMUSER=7;
	/** 隐藏pdf页码 */
	public static final int HIDEN_PDF_PAGE=10;
    /** 课程学习进度 */
	public static final int STUDY_PROGRESS = 11;

    /**
     * These continue after STUDY_PROGRESS; a new code must stay clear of 12 and 13.
     */
    public static final int UPDATE_XML_COMPLETE=12;
    public static final int UPDATE_XML_ERR=13;


}
