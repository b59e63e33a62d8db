/*
 * Handles a failed cart load by hiding the progress indicator so it does not stay up, then showing
 * a toast that the courses could not be fetched.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastHelper;

class CartLoadErrorListener implements Response.ErrorListener {

	private final HasSelectedActivity activity;

	CartLoadErrorListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideProgress();
		ToastHelper.showToast(activity, R.string.shopping_get_courses_fail);
	}
}
