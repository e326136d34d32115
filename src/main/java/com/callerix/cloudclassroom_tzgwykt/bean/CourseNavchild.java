package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Document of a CourseNav entry: title and PDF file name.
 */
public class CourseNavchild {
	private String title;
	private String src;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSrc() {
		// A PDF file name, not a full path.
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
