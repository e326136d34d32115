package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Category of a category group (category.do).
 */
public class Category {
	/**
	 * There are no setters. equals is not overridden, so two Categories with the same id are still
	 * distinct objects.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
