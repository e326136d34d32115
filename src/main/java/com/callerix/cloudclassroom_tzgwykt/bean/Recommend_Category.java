package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Top-level category on the home page with its subjects. category_id is a String because
 * it travels as a string extra.
 */
public class Recommend_Category {
	/**
	 * Keep the String type, because callers pass and read this value back as a string extra.
	 */
	private String category_id;
	private String category_name;
	private List<Subject> subject;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
