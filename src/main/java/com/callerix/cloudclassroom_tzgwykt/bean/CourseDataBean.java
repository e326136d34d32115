package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Study-sync response: status and the progress of each synced course.
 */
public class CourseDataBean {
	private int status;
	/**
	 * Stays null when the response carries no course list.
	 */
	private List<CourseData> course;

	public int getStatus() {
		return status;
	}

	public List<CourseData> getCourse() {
		return course;
	}
}
