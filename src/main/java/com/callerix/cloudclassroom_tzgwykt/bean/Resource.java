package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Teaching resource of a group or class (relation_id = its uuid), kept in the resource table.
 * id is the server id (a String). file_name is the last segment of url; doc_type 1 is a PDF.
 */
@Table(name = "resource")
public class Resource {
	/**
	 * Download_resource.resource_id holds this same value to link a download to this row.
	 */
	@Id(column = "id")
	private String id;
	private String relation_id;
	private String category;
	private String title;
	private String size;
	private int doc_type;
	private String file_name;
	private String url;
	private String create_time;

	public String getId() {
		return id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
	}

	public int getDoc_type() {
		return doc_type;
	}

	/**
	 * File_name is stored rather than derived, so keep it equal to the last segment of url when
	 * building a Resource.
	 */
	public String getFile_name() {
		return file_name;
	}

	public String getUrl() {
		return url;
	}
}
