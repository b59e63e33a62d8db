/*
 * Reads the rating answer as JSON after dismissing the progress: a code of "1" shows a success
 * toast, and anything else goes to onRatingFailed.
 */
package com.obdera.med.pad.faq.ui;

import com.android.volley.Response;
import com.obdera.framework.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The site answered the rating: taken ({"code":"1"}), or refused with its reason. */
class RatingSuccessListener implements Response.Listener<String> {
	private final FaqAnswerActivity activity;

	RatingSuccessListener(FaqAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.dismissProgress();
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("code"))) {
				ToastHelper.show(activity, "评价成功");
			} else {
				// The site's msg is passed on, or 评价失败 when it is absent.
				activity.onRatingFailed(json.optString("msg", "评价失败"));
			}
		} catch (JSONException e) {
			// A body that isn't JSON counts as a failed rating with the default text.
			activity.onRatingFailed("评价失败");
		}
	}
}
