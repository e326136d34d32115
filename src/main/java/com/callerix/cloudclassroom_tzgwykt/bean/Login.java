/*
 * Login result carrying a numeric status, a system_uuid string, the User, and an is_class_teacher
 * value held as a String rather than a boolean. It is Serializable.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.io.Serializable;

public class Login implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6572533404300461015L;
	private int status;
	private String system_uuid;
	private User user;
	private String is_class_teacher;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSystem_uuid() {
		return system_uuid;
	}

	public void setSystem_uuid(String system_uuid) {
		this.system_uuid = system_uuid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getIs_class_teacher() {
		return is_class_teacher;
	}

	public void setIs_class_teacher(String is_class_teacher) {
		this.is_class_teacher = is_class_teacher;
	}

}
