package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * Response holding a status, the comment list and the user's own comment (may be null).
 */
public class CommentBean {
	private int status;
	/**
	 * Stays null when the response carries no comment list.
	 */
	private List<Comment> comment;
	private Comment mycomment;

	public int getStatus() {
		return status;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public Comment getMycomment() {
		return mycomment;
	}
}
