/*
 * Holds one joinable group as read from the group list; it has getters only and no setters, so a
 * GroupList is filled in from outside and only read afterwards.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Group the user can join (group!list.do); status 1 = joined.
 */
public class GroupList {
	private int id;
	private String uuid;
	private String group_name;
	private String introduction;
	private int user_count;
	private int status;

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getUser_count() {
		return user_count;
	}

	public int getStatus() {
		return status;
	}
}
