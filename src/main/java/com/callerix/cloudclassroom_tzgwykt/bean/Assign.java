package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Required-course batch entry (one row per course of a batch), kept in the assign table.
 * The id column is local; assign_id is the server batch id.
 */
@Table(name = "assign")
public class Assign {
	/**
	 * A locally generated key. One batch spans several rows that share assign_id, one row per
	 * course_id.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * This value is not unique in the table; it repeats for each course of the batch.
	 */
	private int assign_id;
	private String assign_name;
	private int course_id;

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

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
}
