package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Notice of the system or a group (uuid), kept in the notice table. id is the server id and is
 * stored as given; is_read is local (0 unread, 1 read).
 */
@Table(name = "notice")
public class Notice {
	/**
	 * The key comes from the server, so a notice fetched twice maps to one row instead of two.
	 */
	@Id(column = "id")
	private int id;
	private String uuid;
	private String content;
	private String create_time;
	private int is_read;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getIs_read() {
		return is_read;
	}
}
