/*
 * Read-only lesson record holding name, teacher, time and address, which ScheduleAdapter displays.
 * It has no setters.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * One lesson of a teaching-schedule day (TCourse).
 */
public class Course1 {
	private String name;
	private String teacher;
	private String time;
	private String address;

	public String getName() {
		return name;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}
}
