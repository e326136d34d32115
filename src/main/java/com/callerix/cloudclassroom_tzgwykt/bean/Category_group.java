package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Group of categories inside CategoryGroupBean.
 */
public class Category_group {
	private List<Category> category;

	/**
	 * Returns the held list itself; it stays null when no list was set.
	 */
	public List<Category> getCategory() {
		return category;
	}
}
