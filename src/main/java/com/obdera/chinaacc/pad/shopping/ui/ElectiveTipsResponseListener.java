package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * With tips for the selected classes, shows them on the prompt page; without, goes to the cart,
 * with the selected classes (request 758).
 */
class ElectiveTipsResponseListener implements Response.Listener<String> {

	private final ElectiveCenterActivity activity;

	ElectiveTipsResponseListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.hideProgress();
		String content = "";
		try {
			JSONObject json = new JSONObject(response);
			// Only code "1" with non-empty content opens the prompt page; other codes, bad JSON or
			// empty content open the cart.
			if ("1".equals(json.optString("code"))) {
				content = json.optString("content");
			}
		} catch (Exception e) {
			content = "";
		}
		Intent intent = new Intent(activity, content.length() > 0 ? PromptActivty.class : HasSelectedActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("selectCourse", activity.requestParams);
		// Request 758: a 759 result from the opened page makes the center page finish as well.
		activity.startActivityForResult(intent, 758);
	}
}
