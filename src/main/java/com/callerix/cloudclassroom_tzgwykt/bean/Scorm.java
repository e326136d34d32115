/*
 * Describes one sco item of a course. xUtils stores it in the scorm table with id as its key
 * column, and it is also Serializable. The type code picks the content kind listed in its field
 * comment, and flag is set at runtime rather than stored.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "scorm")
public class Scorm implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key column for the xUtils table mapping; the other non-transient fields map to
	 * columns of the same table.
	 */
	@Id(column = "id")
	private int id;
	private int course_id;
	private String sco_id;
	private String sco_name;
	private String sco_url;
	private String course_sco_id;
	private int type;// 1scorm ,2视频，3pdf
	private String group_id;// JSON表示网盘文件路径或JSON表示镜像文件路径
	private int duration;
	private int user_course_id;// 解析课程目录时的参课ID
	@Transient
	private boolean flag;//本地SCORM存在为true，反之false

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getSco_id() {
		return sco_id;
	}

	public void setSco_id(String sco_id) {
		this.sco_id = sco_id;
	}

	public String getSco_name() {
		return sco_name;
	}

	public void setSco_name(String sco_name) {
		this.sco_name = sco_name;
	}

	public String getSco_url() {
		return sco_url;
	}

	public void setSco_url(String sco_url) {
		this.sco_url = sco_url;
	}

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getUser_course_id() {
		return user_course_id;
	}

	public void setUser_course_id(int user_course_id) {
		this.user_course_id = user_course_id;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
