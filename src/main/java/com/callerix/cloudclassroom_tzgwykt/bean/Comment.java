/*
 * Holds one course comment as read from the server: id, author name, avatar, time, text and a
 * numeric score. It exposes only getters.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Course comment (comment!list.do).
 */
public class Comment {
	private int id;
	private String realname;
	private String avatar;
	private String create_time;
	private String comment;
	private double score;

	public int getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment() {
		return comment;
	}

	public double getScore() {
		return score;
	}
}
