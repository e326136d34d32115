package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Menu entry of an audio course (course.xml). action "play" names the slide PDF in src;
 * other entries list documents.
 */
public class CourseNav {
	private String title;
	/**
	 * Compared with "play" to decide whether src or list is used.
	 */
	private String action;
	private String src;
	private List<CourseNavchild> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public List<CourseNavchild> getList() {
		return list;
	}

	public void setList(List<CourseNavchild> list) {
		this.list = list;
	}
}
