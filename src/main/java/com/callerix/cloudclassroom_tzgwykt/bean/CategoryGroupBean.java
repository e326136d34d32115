/*
 * Response holder pairing a numeric status with a list of Category_group entries; plain fields
 * with getters and setters and no logic.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class CategoryGroupBean {
	private int status;
	private List<Category_group> category_group;
	public List<Category_group> getCategory_group() {
		return category_group;
	}
	public void setCategory_group(List<Category_group> category_group) {
		this.category_group = category_group;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
