package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Home page teacher block: title and teachers.
 */
public class RecommendTeacher {
	private String category_name;
	private List<Teacher> teacher;

	public String getCategory_name() {
		return category_name;
	}

	/**
	 * This returns the held list itself, so changes to it alter this block.
	 */
	public List<Teacher> getTeacher() {
		return teacher;
	}
}
