package com.obdera.chinaacc.pad.app.data;

import com.obdera.chinaacc.pad.course.entity.Course;

import java.util.List;

/**
 * The courses listed under one title (a year, or a course title).
 */
public class CourseGroup {

	private String key;
	private List<Course> courses;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Course> getCourses() {
		return courses;
	}

	/**
	 * Keeps the list it is given, so later changes by the caller show here.
	 */
	public void setCourses(List<Course> courses) {
		this.courses = courses;
	}
}
