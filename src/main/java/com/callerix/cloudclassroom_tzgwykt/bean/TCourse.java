/*
 * Holds a course_date string, one Course1, an ArrayList of Course1 and an int sort.
 * MyCourseComparator orders TCourse items by ascending sort, so this field decides their place in
 * a sorted list.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.ArrayList;

public class TCourse {
	private String course_date;
	private Course1 mCourse;
	private ArrayList<Course1> mCoursesList;
	private int sort;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCourse_date() {
		return course_date;
	}

	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}

	public Course1 getmCourse() {
		return mCourse;
	}

	public void setmCourse(Course1 mCourse) {
		this.mCourse = mCourse;
	}

	public ArrayList<Course1> getmCoursesList() {
		return mCoursesList;
	}

	public void setmCoursesList(ArrayList<Course1> mCoursesList) {
		this.mCoursesList = mCoursesList;
	}
}
