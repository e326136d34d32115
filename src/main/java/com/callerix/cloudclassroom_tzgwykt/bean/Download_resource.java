package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download state of one teaching resource, kept in the download_resource table and keyed by
 * resource_id (= Resource.id).
 */
@Table(name = "download_resource")
public class Download_resource {
	/**
	 * The key is supplied by the caller, not generated, and must equal Resource.id so a download
	 * row matches its resource.
	 */
	@Id(column = "resource_id")
	private String resource_id;
	// 1 downloading, 2 waiting, 3 done
	private int status;
	// 0-100
	private int progress;
	private String create_time;

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * This is an int from 0 to 100, unlike the float progress of Download_Course.
	 */
	public int getProgress() {
		return progress;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
