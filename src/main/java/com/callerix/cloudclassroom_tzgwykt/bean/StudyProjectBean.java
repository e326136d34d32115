/*
 * Splits the study project response into two lists, required and optional. Each list holds
 * StudyProjectBean2 groups, and each group holds StudyProjectCourseBean classes, so a caller walks
 * response, then list, then group, then class.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

/**
 * study_project.do response: required and optional class groups.
 */
public class StudyProjectBean {
	private List<StudyProjectBean2> required;
	private List<StudyProjectBean2> optional;

	public List<StudyProjectBean2> getRequired() {
		return required;
	}

	public List<StudyProjectBean2> getOptional() {
		return optional;
	}

	/**
	 * Group of classes.
	 */
	public static class StudyProjectBean2 {
		/**
		 * May be null if the group came without classes, so callers should check before iterating.
		 */
		private List<StudyProjectCourseBean> course;

		public List<StudyProjectCourseBean> getCourse() {
			return course;
		}
	}

	/**
	 * Study class: status 0 = open.
	 */
	public static class StudyProjectCourseBean {
		private int id;
		private String class_name;
		private String modules;
		private String begin_date;
		private String end_date;
		/**
		 * Read by callers to tell open classes (0) from the others.
		 */
		private int status;

		public int getId() {
			return id;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getModules() {
			return modules;
		}

		public String getBegin_date() {
			return begin_date;
		}

		public String getEnd_date() {
			return end_date;
		}

		public int getStatus() {
			return status;
		}
	}
}
