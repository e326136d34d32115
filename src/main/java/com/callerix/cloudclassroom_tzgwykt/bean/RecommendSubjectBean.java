package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Response holding a status and one category with its subjects.
 */
public class RecommendSubjectBean {
	private int status;
	private Recommend_Category category;

	public int getStatus() {
		return status;
	}

	/**
	 * This is a single category rather than a list, and it carries its own subjects.
	 */
	public Recommend_Category getCategory() {
		return category;
	}
}
