package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Outline point of a CourseMenu chapter: title and start time.
 */
public class CourseMenuChild {
	private String title;
	/**
	 * A null or empty value shows the title alone in the outline.
	 */
	private String pos;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
