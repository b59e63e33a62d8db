package com.obdera.med.pad.app.entity;

/**
 * 页面间传递的当前课程：打开课程的页面设置，课件更新页读取
 */
public class PageExtra {
	private static String courseId;
	private static String courseName;
	private static String packageId;

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String id) {
		courseId = id;
	}

	public static String getCourseName() {
		return courseName;
	}

	public static void setCourseName(String name) {
		courseName = name;
	}

	public static String getPackageId() {
		return packageId;
	}

	public static void setPackageId(String id) {
		packageId = id;
	}
}
