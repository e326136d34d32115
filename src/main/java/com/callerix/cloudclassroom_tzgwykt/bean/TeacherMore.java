package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Response holding a status and all teachers.
 */
public class TeacherMore {
	private int status;
	private List<Teacher> teacher;

	public int getStatus() {
		return status;
	}

	/**
	 * This returns the held list itself, so check status before relying on it.
	 */
	public List<Teacher> getTeacher() {
		return teacher;
	}
}
