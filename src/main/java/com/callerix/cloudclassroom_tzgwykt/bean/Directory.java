/*
 * Pairs one Scorm with a list of Scorm entries; a plain holder with getters and setters and no
 * logic of its own.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class Directory {
	private Scorm mScorm;
	private List<Scorm> mScorms;

	public Scorm getmScorm() {
		return mScorm;
	}

	public void setmScorm(Scorm mScorm) {
		this.mScorm = mScorm;
	}

	public List<Scorm> getmScorms() {
		return mScorms;
	}

	public void setmScorms(List<Scorm> mScorms) {
		this.mScorms = mScorms;
	}
}
