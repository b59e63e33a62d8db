package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.obdera.classroom.cwarepackage.activation.ActivationChecker;

import org.json.JSONObject;

/**
 * The course is registered: the package counts as imported, and the user's imported courses as
 * activated now.
 */
class ImportSuccessListener implements Response.Listener<JSONObject> {

	private final ActivationActivity activity;

	ImportSuccessListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// completedCount grows only here, on code 1; any other code undoes the unpacking as an
		// activation failure (status 5).
		if (response.optInt("code") == 1) {
			activity.completedCount++;
			ActivationChecker.markActivated(activity);
			activity.updateItemStatus(1);
		} else {
			ImportErrorListener.rollBack(activity, 5);
		}
	}
}
