/*
 * Carries the subject, course and chapter ids that place a paper, plus a display name; it is
 * Serializable so it can travel as an intent extra. PaperCenter builds on it and reads the chapter
 * id as the exam center's id.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * Where a paper belongs: the subject, the course and the chapter (the exam center).
 */
public class CourseInfo implements Serializable {

	private String name;
	private String courseId;
	private String chapterId;
	private String subjectId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
