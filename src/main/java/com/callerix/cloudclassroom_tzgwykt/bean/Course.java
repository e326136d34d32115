/*
 * Serializable course record that xUtils maps to the course table, keyed by the id column.
 * DownCourse extends it and reads the same table. The class only holds values: every accessor
 * stores or returns its field unchanged, with no checks or conversion. Some fields, such as
 * category, logo1, course_type, credit, is_test and deleted, have setters but no getters here.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Course as sent by the server and kept in the course table. The fields follow the column order
 * of MyDbHelper.strsql; id is the server id and is stored as given (rows are replaced by
 * deleting by id and saving again). category is a comma-separated list of subject ids.
 */
@Table(name = "course")
public class Course implements Serializable {
	/**
	 * The fixed value lets serialized instances read back only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String course_no;
	private String course_name;
	/**
	 * The value is stored as the raw comma-separated string, with no parsing in this class.
	 */
	private String category;
	private String course_introduction;
	private String logo1;
	private String logo2;
	private int course_type;
	// 1 video, 2 pdf, 3 audio with slides, 5 web (6 is stored as 1)
	private int courseware_type;
	private String lecturer;
	private String lecturer_avatar;
	private String lecturer_introduction;
	private int elective_count;
	private double comment_score;
	private int comment_count;
	private int period;
	private double credit;
	private int is_test;
	private String create_time;
	// rows with deleted != 0 are hidden
	private int deleted;
	private int sn;
	// 1: _L/_H video variants exist
	private int definition;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourse_no() {
		return course_no;
	}

	public void setCourse_no(String course_no) {
		this.course_no = course_no;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCourse_introduction() {
		return course_introduction;
	}

	public void setCourse_introduction(String course_introduction) {
		this.course_introduction = course_introduction;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public int getCourseware_type() {
		return courseware_type;
	}

	/**
	 * The value is stored unchanged; the 6-to-1 mapping noted on the field is not done in this
	 * setter.
	 */
	public void setCourseware_type(int courseware_type) {
		this.courseware_type = courseware_type;
	}

	public String getLecturer() {
		return lecturer;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getLecturer_avatar() {
		return lecturer_avatar;
	}

	public void setLecturer_avatar(String lecturer_avatar) {
		this.lecturer_avatar = lecturer_avatar;
	}

	public String getLecturer_introduction() {
		return lecturer_introduction;
	}

	public void setLecturer_introduction(String lecturer_introduction) {
		this.lecturer_introduction = lecturer_introduction;
	}

	public int getElective_count() {
		return elective_count;
	}

	public void setElective_count(int elective_count) {
		this.elective_count = elective_count;
	}

	public double getComment_score() {
		return comment_score;
	}

	public void setComment_score(double comment_score) {
		this.comment_score = comment_score;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public void setIs_test(int is_test) {
		this.is_test = is_test;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}
}
