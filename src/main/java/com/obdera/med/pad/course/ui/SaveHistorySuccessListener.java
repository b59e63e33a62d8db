/*
 * Logs the site's raw reply for a saved listening history under the history screen's tag; the
 * reply is not parsed.
 */
package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.obdera.framework.log.Logger;

/**
 * 听课历史已保存：the site's answer is logged
 */
class SaveHistorySuccessListener implements Response.Listener<String> {
	private final HistoryActivity activity;

	SaveHistorySuccessListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		Logger.info(activity.tag, response);
	}
}
