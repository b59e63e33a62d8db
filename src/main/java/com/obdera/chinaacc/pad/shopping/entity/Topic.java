/*
 * A topic with its id, name and a growing list of the CartItem classes offered under it.
 */
package com.obdera.chinaacc.pad.shopping.entity;

import java.util.ArrayList;
import java.util.List;

/** A topic and the classes offered under it. */
public class Topic {

	private final int id;
	private final String name;
	private final List<CartItem> items = new ArrayList<CartItem>();

	public Topic(int id, String name) {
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
	 * Returns the live list, so callers add classes to it directly.
	 */
	public List<CartItem> getItems() {
		return items;
	}
}
