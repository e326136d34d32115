package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Home page channel row: name and its courses.
 */
public class RecommendSmall {
	private String category_name;
	private List<RecommendCourse> course;

	public String getCategory_name() {
		return category_name;
	}

	/**
	 * This returns the held list itself, not a copy, so changes show in this row.
	 */
	public List<RecommendCourse> getCourse() {
		return course;
	}
}
