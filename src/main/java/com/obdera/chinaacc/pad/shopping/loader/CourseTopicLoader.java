package com.obdera.chinaacc.pad.shopping.loader;

import com.obdera.chinaacc.pad.shopping.request.ShopRequest;

/** Loads the classes of topics and hands their list to its callback. */
public class CourseTopicLoader extends CourseListLoader {

	/**
	 * Behaves as CourseListLoader; only the request it sends differs.
	 */
	public CourseTopicLoader(ShopRequest request) {
		super(request);
	}
}
