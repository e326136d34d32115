package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Link of a course to a study class, kept in the class_course table. The id column is
 * local.
 */
@Table(name = "class_course")
public class Class_Course {
	/**
	 * Local key. The fields have no accessors; the ORM reads and writes them by reflection.
	 */
	@Id(column = "id")
	private int id;
	private int class_id;
	private int course_id;
}
