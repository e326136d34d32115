/*
 * Holds one study class of the user with its dates, exam flag and sign-up state. It maps to the
 * user_class table with id as the key. Every field has a getter only, so rows and parsed entries
 * are read here but never changed.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Study class of the user (clazz.do). singn_verify: 0 none, 1 pending, 2 passed,
 * 3 rejected; class_exam != 0 shows the exam.
 */
@Table(name = "user_class")
public class User_Class {
	/**
	 * Primary key, so saving a class with an existing id replaces that row.
	 */
	@Id(column = "id")
	private int id;
	private String class_name;
	private String training_type;
	private String start;
	private String end;
	private String introduction;
	private int class_exam;
	private int status;
	/**
	 * Spelled singn_verify as stored; renaming the field would change its column and break
	 * existing rows.
	 */
	private int singn_verify;
	/**
	 * An int flag kept beside singn_verify and read as given.
	 */
	private int sign_open;

	public int getId() {
		return id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getTraining_type() {
		return training_type;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getClass_exam() {
		return class_exam;
	}

	public int getStatus() {
		return status;
	}

	public int getSingn_verify() {
		return singn_verify;
	}

	public int getSign_open() {
		return sign_open;
	}
}
