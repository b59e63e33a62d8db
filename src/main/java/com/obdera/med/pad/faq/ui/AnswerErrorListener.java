/*
 * Handles a failed answer list by dismissing the progress, then showing a toast.
 */
package com.obdera.med.pad.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.util.ToastHelper;

/** The answers could not be had: said so. */
class AnswerErrorListener implements Response.ErrorListener {
	private final FaqAnswerActivity activity;

	AnswerErrorListener(FaqAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		// Every error gets this same network-failure text; the error itself is not read.
		ToastHelper.show(activity, "网络连接失败");
	}
}
