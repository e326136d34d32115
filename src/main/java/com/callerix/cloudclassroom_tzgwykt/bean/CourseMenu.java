package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Outline chapter of an audio course (data.xml): title, start time "mm:ss" or "h:mm:ss"
 * and its points.
 */
public class CourseMenu {
	private String title;
	/**
	 * Examples: "05:30", or "1:02:10" past the first hour.
	 */
	private String pos;
	/**
	 * May be null. ELVMenuAdapter then shows the chapter without points.
	 */
	private List<CourseMenuChild> menu;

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

	public List<CourseMenuChild> getMenu() {
		return menu;
	}

	public void setMenu(List<CourseMenuChild> menu) {
		this.menu = menu;
	}
}
