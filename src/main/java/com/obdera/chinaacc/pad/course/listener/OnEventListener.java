package com.obdera.chinaacc.pad.course.listener;

/**
 * A screen that its fragments tell of what happened: the course picked, a refresh, a state change.
 */
public interface OnEventListener {

	/**
	 * obj is whatever the fragment reports, so the listener must check its type.
	 */
	void onEvent(Object obj);
}
