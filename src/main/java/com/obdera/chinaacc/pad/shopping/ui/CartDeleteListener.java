package com.obdera.chinaacc.pad.shopping.ui;

import com.android.volley.Response;

import org.json.JSONObject;

/** Once the server has deleted them, takes the marked classes out of the list. */
class CartDeleteListener implements Response.Listener<String> {

	private final HasSelectedActivity activity;

	CartDeleteListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		boolean deleted;
		try {
			// Only code "1" counts as deleted; an answer that cannot be parsed counts as failure.
			deleted = "1".equals(new JSONObject(response).optString("code"));
		} catch (Exception e) {
			deleted = false;
		}
		if (deleted) {
			activity.hideProgress();
			// The unchecked classes leave the list only once the server has confirmed the
			// deletion.
			activity.removeUnchecked();
		} else {
			// A refused deletion is handled just like a network error.
			new CartDeleteErrorListener(activity).onErrorResponse(null);
		}
	}
}
