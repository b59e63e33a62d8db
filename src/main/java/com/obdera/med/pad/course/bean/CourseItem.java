package com.obdera.med.pad.course.bean;

import java.util.Date;

/**
 * A course the user bought, as the subject list's answer names it; a closed course has its close
 * time.
 */
public class CourseItem {
	private String courseId;
	private String packageId;
	private String subjectName;
	private Date closeTime;

	/**
	 * Values are stored as given, not checked or copied, so the caller's Date stays shared with
	 * this item.
	 */
	public CourseItem(String courseId, String packageId, String subjectName, Date closeTime) {
		this.courseId = courseId;
		this.packageId = packageId;
		this.subjectName = subjectName;
		this.closeTime = closeTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public Date getCloseTime() {
		return closeTime;
	}
}
