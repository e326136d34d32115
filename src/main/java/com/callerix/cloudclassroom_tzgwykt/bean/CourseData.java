/*
 * Progress record for one course: a course id, a user_course_id and a float progress value, all
 * read and written only through plain getters and setters.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

public class CourseData {
	private int course_id;
	private float progress;
	private int user_course_id;
	public int getCourse_id() {
		return course_id;
	}
	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public int getUser_course_id() {
		return user_course_id;
	}
	public void setUser_course_id(int user_course_id) {
		this.user_course_id = user_course_id;
	}
	
}
