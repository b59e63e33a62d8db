/*
 * A tutoring with its id, name and a growing list of its Topics, filled by callers through
 * getTopics.
 */
package com.obdera.chinaacc.pad.shopping.entity;

import java.util.ArrayList;
import java.util.List;

/** A tutoring (subject) and its topics. */
public class Subject {

	private final int id;
	private final String name;
	private final List<Topic> topics = new ArrayList<Topic>();

	public Subject(int id, String name) {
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
	 * Returns the live list, so adding to it changes this subject.
	 */
	public List<Topic> getTopics() {
		return topics;
	}
}
