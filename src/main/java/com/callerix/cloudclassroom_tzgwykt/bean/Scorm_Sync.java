/*
 * Local database row for one sco's study progress, stored by xUtils in the scorm_sync table and
 * keyed by id. It carries the same progress fields as Scorm_data: last learn time, learn count,
 * session time and lesson location. It adds course_sco_id, course_id and user_course_id to tie the
 * row to its course records.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "scorm_sync")
public class Scorm_Sync {
	@Id(column = "id")
    private int id;
	private String course_sco_id;
	private int course_id;
    /**
     * Time is kept as a String, unlike the int counters below, and nothing here parses or checks
     * its format.
     */
    private String last_learn_time;
    private int learn_times;
    private int session_time;
    private int lesson_location;
    private int user_course_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCourse_sco_id() {
		return course_sco_id;
	}
	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}
	public int getCourse_id() {
		return course_id;
	}
	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
	public String getLast_learn_time() {
		return last_learn_time;
	}
	public void setLast_learn_time(String last_learn_time) {
		this.last_learn_time = last_learn_time;
	}
	public int getLearn_times() {
		return learn_times;
	}
	public void setLearn_times(int learn_times) {
		this.learn_times = learn_times;
	}
	public int getSession_time() {
		return session_time;
	}
	public void setSession_time(int session_time) {
		this.session_time = session_time;
	}
	public int getLesson_location() {
		return lesson_location;
	}
	public void setLesson_location(int lesson_location) {
		this.lesson_location = lesson_location;
	}
	public int getUser_course_id() {
		return user_course_id;
	}
	public void setUser_course_id(int user_course_id) {
		this.user_course_id = user_course_id;
	}
   
}
