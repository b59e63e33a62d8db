/*
 * On a failed course list request the screen falls back to the cached courses, then closes the
 * progress indicator.
 */
package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败时显示缓存的课件更新
 */
class CourseListErrorListener implements Response.ErrorListener {
	private final NewCourseActivity activity;

	CourseListErrorListener(NewCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showCachedCourses();
		activity.dismissProgress();
	}
}
