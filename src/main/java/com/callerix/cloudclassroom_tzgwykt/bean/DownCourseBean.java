package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Response holding a status and a list of courses for display.
 */
public class DownCourseBean {
	private int status;
	/**
	 * Stays null when the response carries no course list.
	 */
	private List<DownCourse> course;

	public int getStatus() {
		return status;
	}

	public List<DownCourse> getCourse() {
		return course;
	}
}
