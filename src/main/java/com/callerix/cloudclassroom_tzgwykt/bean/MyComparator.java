package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.Comparator;

/**
 * Orders chat messages by id ascending, so the newest message is last (at the bottom of the chat
 * and the one whose id is sent as the anchor for newer messages).
 */
public class MyComparator implements Comparator<Chat> {
	@Override
	public int compare(Chat c1, Chat c2) {
		// Ids are compared rather than subtracted, because a difference of two ids could overflow
		// and flip the order.
		return c1.getId() > c2.getId() ? 1 : (c1.getId() < c2.getId() ? -1 : 0);
	}
}
