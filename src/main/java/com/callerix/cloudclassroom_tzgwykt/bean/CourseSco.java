/*
 * Groups per-sco study records under one course: a course id and user_course_id plus a list of
 * Scorm_data entries. StudySync carries a list of these, so this type sits between the sync
 * envelope and the individual sco records.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class CourseSco {
	private int course_id;
	private int user_course_id;
    private List<Scorm_data> scorm_data;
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
	public List<Scorm_data> getScorm_data() {
		return scorm_data;
	}
	public void setScorm_data(List<Scorm_data> scorm_data) {
		this.scorm_data = scorm_data;
	}
}
