/*
 * Holds the logged-in user's identity and profile. It is serializable so it can travel with Login,
 * and avatar is the only field with a setter.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.io.Serializable;

/**
 * Logged-in user inside Login; status 1 = active. Serializable with Login.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String uuid;
	private int status;
	private String realname;
	private String avatar;
	/**
	 * Read through getClientid only; nothing in this class sets it.
	 */
	private String clientid;

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public int getStatus() {
		return status;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The only mutator, so a changed avatar can be stored without rebuilding the user.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClientid() {
		return clientid;
	}
}
