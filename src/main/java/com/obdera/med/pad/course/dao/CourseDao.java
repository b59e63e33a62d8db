package com.obdera.med.pad.course.dao;

import android.content.Context;

/**
 * 课程Dao: the history screen makes one and calls none of its queries.
 */
public class CourseDao {

	/**
	 * The context is not kept; an instance holds no state.
	 */
	public CourseDao(Context context) {
	}
}
