package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Response holding a status and a list of courses.
 */
public class CourseBean {
	private int status;
	/**
	 * Stays null when the response carries no course list.
	 */
	private List<Course> course;

	public int getStatus() {
		return status;
	}

	public List<Course> getCourse() {
		return course;
	}
}
