package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Home page banner. type 1 opens course parseInt(param), 2 the course list of subject
 * parseInt(param), 3 the url in the browser.
 */
public class RecommendBig {
	private int type;
	private String param;
	private String url;
	private String category;
	private String category_name;
	private String logo2_phone;

	public int getType() {
		return type;
	}

	/**
	 * Param is text, and for types 1 and 2 it must parse as an int or parseInt throws.
	 */
	public String getParam() {
		return param;
	}

	public String getUrl() {
		return url;
	}

	public String getCategory() {
		return category;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getLogo2_phone() {
		return logo2_phone;
	}
}
