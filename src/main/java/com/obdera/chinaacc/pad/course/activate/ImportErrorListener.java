/*
 * Turns a failed registration request into a rollback, and holds the rollback shared by the detail
 * and registration listeners.
 */
package com.obdera.chinaacc.pad.course.activate;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

/**
 * The course could not be registered: the unpacked lecture and its record are removed.
 */
class ImportErrorListener implements Response.ErrorListener {

	private final ActivationActivity activity;

	ImportErrorListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Status 5 marks a failed registration.
		rollBack(activity, 5);
	}

	/**
	 * Deletes the folder downloadDir/cwareId/courseId of activity.currentCourse, then sets the
	 * given status on the row, which is 4 or 5 in the callers shown. This needs currentCourse to
	 * be set.
	 */
	static void rollBack(ActivationActivity activity, int status) {
		activity.removeImportedFolder(activity.downloadDir + File.separator + activity.currentCourse.getCwareId()
				+ File.separator + activity.currentCourse.getCourseId());
		activity.updateItemStatus(status);
	}
}
