/*
 * Study-sync envelope: a datatime and a digest string with a user_id, then one CourseSco per
 * course, each holding its Scorm_data records. Nothing here computes or checks the digest.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class StudySync {
	private String datatime;
	private String digest;
	private String user_id;
	private List<CourseSco> course;
	public String getDatatime() {
		return datatime;
	}
	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public List<CourseSco> getCourse() {
		return course;
	}
	public void setCourse(List<CourseSco> course) {
		this.course = course;
	}
}
