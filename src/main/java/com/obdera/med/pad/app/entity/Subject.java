package com.obdera.med.pad.app.entity;

/**
 * A subject the user bought: its course, its package and its name.
 */
public class Subject {
	/**
	 * No setters: the three values are fixed at construction and may be null as passed in.
	 */
	private String courseId;
	private String packageId;
	private String name;

	public Subject(String courseId, String packageId, String name) {
		this.courseId = courseId;
		this.packageId = packageId;
		this.name = name;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getName() {
		return name;
	}
}
