package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * Course row for the course lists: the course columns plus the enrolment it was read with
 * (assign_id, assign_name, user_course_id; -1 when there is none) and the list's selection flag.
 * Reads the course table; the extra fields are not columns of it.
 */
@Table(name = "course")
public class DownCourse extends Course {
	/**
	 * Separate from Course's own value, so each class's serialized form is versioned on its own.
	 */
	private static final long serialVersionUID = 1L;
	@Transient
	private int assign_id;
	@Transient
	private String assign_name;
	@Transient
	private int user_course_id;
	/**
	 * Selection state for the list only; it is lost whenever the row is reloaded.
	 */
	@Transient
	private boolean flag;

	public int getAssign_id() {
		return assign_id;
	}

	public void setAssign_id(int assign_id) {
		this.assign_id = assign_id;
	}

	public void setAssign_name(String assign_name) {
		this.assign_name = assign_name;
	}

	public int getUser_course_id() {
		return user_course_id;
	}

	public void setUser_course_id(int user_course_id) {
		this.user_course_id = user_course_id;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
