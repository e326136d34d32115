/*
 * Holds the profile of one group or class member for display, and implements Serializable so the
 * whole object can be handed to another screen; it has getters only.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.io.Serializable;

/**
 * Member of a group or class; serializable to be passed to the detail screen.
 */
public class GroupUser implements Serializable {
	/**
	 * Fixed at 1 so an instance written out can be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String realname;
	private String avatar;
	private String email;
	private String mobile;
	private String introduction;
	private String sex;
	private String folk;

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getSex() {
		return sex;
	}

	public String getFolk() {
		return folk;
	}
}
