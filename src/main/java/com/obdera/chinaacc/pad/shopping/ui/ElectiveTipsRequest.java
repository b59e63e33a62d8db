/*
 * A plain string request tagged with the elective center, so the requests queued for that activity
 * can be cancelled together by their tag.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** The request of the selected classes' tips. */
class ElectiveTipsRequest extends StringRequest {

	ElectiveTipsRequest(ElectiveCenterActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		setTag(activity);
	}
}
