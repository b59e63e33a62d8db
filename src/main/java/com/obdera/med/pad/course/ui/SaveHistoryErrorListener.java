package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.log.Logger;

/**
 * 听课历史未能保存：the records stay on the device and go again on the next visit
 */
class SaveHistoryErrorListener implements Response.ErrorListener {
	private final HistoryActivity activity;

	SaveHistoryErrorListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Only logged; no record is changed, so the next visit sends the same ones.
		Logger.error(activity.tag, String.valueOf(error));
	}
}
