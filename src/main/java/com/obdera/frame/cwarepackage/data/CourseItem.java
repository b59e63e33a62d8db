package com.obdera.frame.cwarepackage.data;

/**
 * A lecture a course package holds, as its list ("course.json") names it.
 */
public class CourseItem {

	/**
	 * CourseParser fills these directly; a missing key leaves "" in a text field and 0 in a
	 * number.
	 */
	String subjectName;
	String className;
	String classId;
	String courseId;
	String cwareId;
	String cwareName;
	/**
	 * A missing mediaType reads as 0, so the item counts as video.
	 */
	int mediaType;
	String mediaUrl;
	int version;

	public String getSubjectName() {
		return subjectName;
	}

	public String getClassName() {
		return className;
	}

	/** The course (class) the lecture belongs to. */
	public String getClassId() {
		return classId;
	}

	/** The lecture's video id. */
	public String getCourseId() {
		return courseId;
	}

	public String getCwareId() {
		return cwareId;
	}

	/** The lecture's name. */
	public String getCwareName() {
		return cwareName;
	}

	/** 0 video, 1 audio. */
	public int getMediaType() {
		return mediaType;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public int getVersion() {
		return version;
	}
}
