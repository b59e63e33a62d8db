/*
 * Forwards a failed recommendation request's Volley error to the activity it was built with, which
 * handles it in onRequestError.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 推荐获取失败监听器: 把错误交给activity */
class RecommandErrorListener implements Response.ErrorListener {

	private final BaseRecommandActivity activity;

	RecommandErrorListener(BaseRecommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.onRequestError(error);
	}
}
