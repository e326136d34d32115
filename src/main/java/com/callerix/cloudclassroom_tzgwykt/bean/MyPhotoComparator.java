package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.Comparator;

/**
 * Orders photos by id descending, newest first, as MyDbHelper reads them; the last photo is the
 * oldest and its id anchors the request for older photos.
 */
public class MyPhotoComparator implements Comparator<Photo> {
	@Override
	public int compare(Photo p1, Photo p2) {
		// The operands are swapped against MyComparator to give descending order, and equal ids
		// return 0.
		return p1.getId() < p2.getId() ? 1 : (p1.getId() > p2.getId() ? -1 : 0);
	}
}
