package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download state of one courseware item, kept in the download_course table and keyed by
 * course_sco_id, so saveOrUpdate replaces the row of the same item.
 */
@Table(name = "download_course")
public class Download_Course {
	/**
	 * The key is a String supplied by the caller, not generated, so it must be set before the row
	 * is saved.
	 */
	@Id(column = "course_sco_id")
	private String course_sco_id;
	// 1 or 7 waiting, 4 or 6 paused, 5 downloaded (other values: see MyDbHelper)
	private int status;
	/**
	 * Progress is a float here, while Download_resource keeps an int from 0 to 100.
	 */
	private float progress;
	private String path;
	private String create_time;

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getProgress() {
		return progress;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
