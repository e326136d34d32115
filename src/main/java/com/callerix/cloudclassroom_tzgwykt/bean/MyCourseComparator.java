/*
 * Orders TCourse items by ascending sort, comparing the values directly so extreme sort values
 * cannot overflow.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.Comparator;

public class MyCourseComparator implements Comparator<TCourse> {
	@Override
	public int compare(TCourse s1, TCourse s2) {
		// 按 sort 升序排列，相等返回 0
		return s1.getSort() > s2.getSort() ? 1 : (s1.getSort() < s2.getSort() ? -1 :0);
		
	}
}
