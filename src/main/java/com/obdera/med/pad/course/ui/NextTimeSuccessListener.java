/*
 * Logs the raw next-study-time reply under the history screen's tag without parsing it or changing
 * the screen.
 */
package com.obdera.med.pad.course.ui;

import com.android.volley.Response;
import com.obdera.framework.log.Logger;

/**
 * 下次开始听课时间：the site's answer is logged
 */
class NextTimeSuccessListener implements Response.Listener<String> {
	private final HistoryActivity activity;

	NextTimeSuccessListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		Logger.info(activity.tag, response);
	}
}
