/*
 * A major with its id, name and a growing list of its Subject tutorings, filled by callers through
 * getSubjects.
 */
package com.obdera.chinaacc.pad.shopping.entity;

import java.util.ArrayList;
import java.util.List;

/** A major and its tutorings. */
public class Major {

	private final int id;
	private final String name;
	private final List<Subject> subjects = new ArrayList<Subject>();

	public Major(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so adding to it changes this major.
	 */
	public List<Subject> getSubjects() {
		return subjects;
	}
}
