package com.obdera.framework.net.task;

/**
 * The page of a list that a task asks for.
 */
public class Pager<T> {

	/**
	 * The page number asked for, fixed when the pager is made.
	 */
	private final int page;

	public Pager(int page) {
		this.page = page;
	}
}
