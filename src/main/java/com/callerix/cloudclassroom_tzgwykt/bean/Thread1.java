/*
 * Holds one discussion thread for display; all fields, including the counts, are read back through
 * getters only.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Discussion thread of Discuss_Thread.
 */
public class Thread1 {
	private String topic;
	private String post_time;
	private String realname;
	/**
	 * browse_count and reply_count are Strings, so they must be parsed before any numeric use.
	 */
	private String browse_count;
	private String reply_count;
	private String content;

	public String getTopic() {
		return topic;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getRealname() {
		return realname;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	public String getContent() {
		return content;
	}
}
