/*
 * Holds no download logic; it only pairs a Course with a list of Scorm entries through getters and
 * setters.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class DownloadManager {
	private Course mCourse;
	private List<Scorm> mScorms;

	public Course getmCourse() {
		return mCourse;
	}

	public void setmCourse(Course mCourse) {
		this.mCourse = mCourse;
	}

	public List<Scorm> getmScorms() {
		return mScorms;
	}

	public void setmScorms(List<Scorm> mScorms) {
		this.mScorms = mScorms;
	}
}
