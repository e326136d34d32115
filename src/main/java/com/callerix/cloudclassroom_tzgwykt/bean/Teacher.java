/*
 * Teacher profile holder: an int id, a name, a short duty title, an avatar string and a
 * teacher_type string, plus int totals for courses and periods. Every field is read and written
 * only through a plain getter and setter with no checks, so values are exactly what the caller
 * set.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

public class Teacher {
   private int id;
   private String teacher_name;
   private String duty_title_short;
   private String avatar;
   private int total_course;
   private int total_period;
   /**
    * teacher_type is a String rather than an int code, so comparisons against it need string
    * equality.
    */
   private String teacher_type;
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getTeacher_name() {
	return teacher_name;
}
public void setTeacher_name(String teacher_name) {
	this.teacher_name = teacher_name;
}
public String getDuty_title_short() {
	return duty_title_short;
}
public void setDuty_title_short(String duty_title_short) {
	this.duty_title_short = duty_title_short;
}
public String getAvatar() {
	return avatar;
}
public void setAvatar(String avatar) {
	this.avatar = avatar;
}
public int getTotal_course() {
	return total_course;
}
public void setTotal_course(int total_course) {
	this.total_course = total_course;
}
public int getTotal_period() {
	return total_period;
}
public void setTotal_period(int total_period) {
	this.total_period = total_period;
}
public String getTeacher_type() {
	return teacher_type;
}
public void setTeacher_type(String teacher_type) {
	this.teacher_type = teacher_type;
}
}
