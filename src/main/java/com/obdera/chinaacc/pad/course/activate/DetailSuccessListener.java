/*
 * Handles the course-detail answer by either going on to registration or rolling the import back.
 */
package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The course detail came: the course is registered next.
 */
class DetailSuccessListener implements Response.Listener<JSONObject> {

	private final ActivationActivity activity;

	DetailSuccessListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// Only code 1 goes on. Any other code rolls back with status 4, and so does a missing
		// code, since optInt then gives 0.
		if (response.optInt("code") == 1) {
			activity.requestCourseInfo();
		} else {
			ImportErrorListener.rollBack(activity, 4);
		}
	}
}
