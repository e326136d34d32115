package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Channel offered as a search filter (channel.do).
 */
public class Channel1 {
	private int id;
	private String name;

	/**
	 * PopupWindowAdapter uses this as the item id of the row.
	 */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
