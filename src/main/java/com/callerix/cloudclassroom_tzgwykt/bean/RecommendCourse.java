/*
 * Holds one course shown in a home page channel row, filled in from outside and only read back;
 * elective_count and the course id are kept as ints.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Course shown in a home page channel row.
 */
public class RecommendCourse {
	private int course_id;
	private String course_name;
	private String lecturer;
	private String create_time;
	private int elective_count;
	private String logo2;

	public int getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getElective_count() {
		return elective_count;
	}

	public String getLogo2() {
		return logo2;
	}
}
