/*
 * int codes for course kinds, valued 1, 2, 3, 5 and 6; code 4 is not defined.
 */
package com.callerix.cloudclassroom_tzgwykt;

/** 课程类型 */
public class CourseType {
	/** 单个视频 */
	public static final int SINGLEVIDEO=1;
	/** pdf */
	public static final int PDFCOURSE=2;
	/** 考试与评价 */
	public static final int STUDYCOURSE=3;
	
	public static final int WEBCOURSE=5;

	public static final int SINGLEANDSPLIT=6;
	
}
