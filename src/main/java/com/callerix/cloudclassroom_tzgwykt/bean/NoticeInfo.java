package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Information message kept in the notice_info table. id is the server id and is stored as
 * given; is_read is local (0 unread, 1 read).
 */
@Table(name = "notice_info")
public class NoticeInfo {
	/**
	 * The key comes from the server, so a message fetched again maps to the same row.
	 */
	@Id(column = "id")
	private int id;
	private String title;
	private int is_read;

	public String getTitle() {
		return title;
	}
}
