package com.obdera.chinaacc.pad.course.entity;

import java.io.Serializable;

/**
 * A course of the site, as the course lists give it.
 */
public class Course implements Serializable {

	private String eduSubjectId;

	public String getEduSubjectId() {
		return eduSubjectId;
	}

	public void setEduSubjectId(String eduSubjectId) {
		this.eduSubjectId = eduSubjectId;
	}
}
