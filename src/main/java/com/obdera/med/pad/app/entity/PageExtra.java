package com.obdera.med.pad.app.entity;

import android.app.Activity;
import android.content.Intent;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;

/**
 * 页面间传递的当前课程：打开课程的页面设置，课件更新页读取。The course is the session's subject
 * (UserSession), which the app's screens read.
 */
public class PageExtra {
	/**
	 * The only value kept here; every other accessor reads or writes UserSession.
	 */
	private static String packageId;

	/**
	 * Course and subject ids are one value: this getter and getSubjectId both read the session's
	 * subject id.
	 */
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

	public static String getSubjectId() {
		return UserSession.getSubjectId();
	}

	public static String getSubjectName() {
		return UserSession.getSubjectName();
	}

	public static String getUserId() {
		return UserSession.getUserId();
	}

	/** Whether the user bought the course (the session's subject). */
	public static boolean isCourseBought() {
		return UserSession.isPurchased();
	}

	/** Leaves the screen for the course home (the app's MajorActivity), opened as its 全部课程 button opens it (flag 1). */
	public static void switchCourseList(Activity activity, int flag) {
		// The caller is finished, so back doesn't return to it.
		activity.startActivity(new Intent(activity, MajorActivity.class));
		activity.finish();
	}

	public static String getPackageId() {
		return packageId;
	}

	public static void setPackageId(String id) {
		packageId = id;
	}
}
