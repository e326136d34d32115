package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Local multimedia record; only its table is created.
 */
@Table(name = "my_multimedia")
public class MyMultimedia {
	/**
	 * With no other fields, the table holds only the id column.
	 */
	@Id(column = "id")
	private int id;
}
