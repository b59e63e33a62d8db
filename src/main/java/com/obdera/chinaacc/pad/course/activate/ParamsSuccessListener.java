package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.obdera.frame.cwarepackage.data.CourseParser;

import org.json.JSONObject;

/**
 * The server's word on the package: the lecture of the class the user may import is picked and
 * unpacked (ImportTask); a package of no class the user bought is refused.
 */
class ParamsSuccessListener implements Response.Listener<JSONObject> {

	private final ActivationActivity activity;

	ParamsSuccessListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// Both must hold: code 1, and a lecture of the returned class found in the package. On
		// code 0 selectCourse is never called, and either failure shows status 2.
		if (response.optInt("code") == 1
				&& activity.selectCourse(CourseParser.parse(activity.currentZipPath), response.optString("classId"))) {
			new Thread(activity.delayedTask).start();
		} else {
			activity.updateItemStatus(2);
		}
	}
}
