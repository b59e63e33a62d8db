package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.cwarepackage.data.CourseItem;

import java.util.List;

/**
 * The server could not be asked about the package: it is not imported.
 */
class ParamsErrorListener implements Response.ErrorListener {

	private final ActivationActivity activity;

	ParamsErrorListener(ActivationActivity activity, List<CourseItem> list) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Status 7 is the request failure; nothing was unpacked for this package yet, so there is
		// nothing to roll back.
		activity.updateItemStatus(7);
	}
}
