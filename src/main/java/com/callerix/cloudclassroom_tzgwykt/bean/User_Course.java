/*
 * Stores one enrolment of the user in a course in the user_course table. It has a setter for every
 * field except the local id, so a caller can build or update an enrolment and save it. Which name
 * field applies depends on type: assign_id and assign_name for required courses, class_name for
 * class courses. type, status and progress together describe where the enrolment is and how far it
 * has got.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Enrolment of the user in a course, kept in the user_course table; the id column is local.
 * type 0 required (assign_id/assign_name), 1 elective, 2 class (class_name), -1 just elected from
 * a batch. status 1 = completed in complete_year; progress is 0..1.
 */
@Table(name = "user_course")
public class User_Course {
	/**
	 * Has no getter or setter, so it is left to the database layer and never set by callers
	 * through this class.
	 */
	@Id(column = "id")
	private int id;
	private int course_id;
	/**
	 * A separate id from course_id: course_id names the course, while this one names the user's
	 * enrolment in it.
	 */
	private int user_course_id;
	private int type;
	private int status;
	private double progress;
	private String elective_time;
	/**
	 * A String, not a number, so it is compared and stored as text.
	 */
	private String complete_year;
	private int assign_id;
	private String assign_name;
	private String class_name;
	/**
	 * An int flag with getter and setter, stored as given and not checked here.
	 */
	private int is_test;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public int getUser_course_id() {
		return user_course_id;
	}

	public void setUser_course_id(int user_course_id) {
		this.user_course_id = user_course_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setElective_time(String elective_time) {
		this.elective_time = elective_time;
	}

	public void setComplete_year(String complete_year) {
		this.complete_year = complete_year;
	}

	public int getAssign_id() {
		return assign_id;
	}

	public void setAssign_id(int assign_id) {
		this.assign_id = assign_id;
	}

	public String getAssign_name() {
		return assign_name;
	}

	public void setAssign_name(String assign_name) {
		this.assign_name = assign_name;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getIs_test() {
		return is_test;
	}

	public void setIs_test(int is_test) {
		this.is_test = is_test;
	}
}
