/*
 * Failure path of the tips request: hides the progress indicator and reports the failure in a
 * toast, and unlike a successful answer, opens no further page.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastHelper;

class ElectiveTipsErrorListener implements Response.ErrorListener {

	private final ElectiveCenterActivity activity;

	ElectiveTipsErrorListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideProgress();
		ToastHelper.showToast(activity, R.string.shopping_get_courses_fail);
	}
}
