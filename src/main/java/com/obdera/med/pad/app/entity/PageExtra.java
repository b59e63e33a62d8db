package com.obdera.med.pad.app.entity;

import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * 页面间传递的当前课程：打开课程的页面设置，课件更新页读取。The course is the session's subject
 * (UserSession), which the app's screens read.
 */
public class PageExtra {
	private static String packageId;

	public static String getCourseId() {
		return UserSession.getSubjectId();
	}

	public static void setCourseId(String id) {
		UserSession.setMajorId(id);
	}

	public static String getCourseName() {
		return UserSession.getSubjectName();
	}

	public static void setCourseName(String name) {
		UserSession.setSubjectName(name);
	}

	public static String getPackageId() {
		return packageId;
	}

	public static void setPackageId(String id) {
		packageId = id;
	}
}
