package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Album photo of a group or class (relation_id = its uuid), kept in the photo table. id is the
 * server id and is stored as given. url is like /upload/photo/1.jpg with an s_ thumbnail beside it;
 * zan is 1 when the user liked it.
 */
@Table(name = "photo")
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String relation_id;
	private int user_id;
	private String realname;
	private String url;
	private String title;
	private String create_time;
	private int zan;
	private int zan_count;

	public int getId() {
		return id;
	}

	/**
	 * Relation_id is set in code before saving, which ties the photo to its group or class uuid.
	 */
	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getRealname() {
		return realname;
	}

	public String getUrl() {
		return url;
	}

	public int getZan() {
		return zan;
	}

	public int getZan_count() {
		return zan_count;
	}

	/**
	 * Two Photos are the same when their server ids match, so List.contains finds a photo that is
	 * already shown.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Photo)) {
			return false;
		}
		// Only id is compared, so two copies of one photo with different zan or title values still
		// count as equal.
		return id == ((Photo) o).id;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals, so hash-based sets and maps agree
		// with List.contains.
		return id;
	}
}
