package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Chat message of a group or class (relation_id = its uuid), kept in the chat table.
 * id is the server id and is stored as given.
 */
@Table(name = "chat")
public class Chat {
	/**
	 * The server id is the key, and equals and hashCode depend on it alone.
	 */
	@Id(column = "id")
	private int id;
	private String relation_id;
	private int user_id;
	private String realname;
	private String avatar;
	private String content;
	private String create_time;

	public int getId() {
		return id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	/**
	 * Two Chats are the same when their server ids match, so List.contains finds a message that is
	 * already shown.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Chat)) {
			return false;
		}
		// Only id is compared. Chats whose id was never set all hold 0 and so equal one another.
		return id == ((Chat) o).id;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, so Chats behave correctly in hash-based sets and maps.
		return id;
	}
}
