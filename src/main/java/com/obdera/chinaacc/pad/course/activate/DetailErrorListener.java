package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No course detail: the imported lecture is taken out again.
 */
class DetailErrorListener implements Response.ErrorListener {

	private final ActivationActivity activity;

	DetailErrorListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Status 4 is the course-info failure in ImportAdapter.STATES; the unpacked folder goes
		// first.
		ImportErrorListener.rollBack(activity, 4);
	}
}
