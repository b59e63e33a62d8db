/*
 * Logs a failed next-study-time request under the history screen's tag; nothing on screen changes,
 * and String.valueOf turns a null error into "null".
 */
package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.log.Logger;

/**
 * 下次开始听课时间未能取得：the failure is logged
 */
class NextTimeErrorListener implements Response.ErrorListener {
	private final HistoryActivity activity;

	NextTimeErrorListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error(activity.tag, String.valueOf(error));
	}
}
