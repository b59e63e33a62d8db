/*
 * A failed rating request dismisses the progress and hands onRatingFailed the network-failure
 * text, the same path a refused rating takes in RatingSuccessListener.
 */
package com.obdera.med.pad.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The rating could not be sent. */
class RatingErrorListener implements Response.ErrorListener {
	private final FaqAnswerActivity activity;

	RatingErrorListener(FaqAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		activity.onRatingFailed("网络连接失败");
	}
}
