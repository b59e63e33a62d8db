/*
 * Joins the course ids of every selected item across all topics into a comma-separated string,
 * stores it in requestParams, shows a waiting text, then asks the server for the tips.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;
import com.obdera.chinaacc.pad.shopping.entity.Topic;
import com.obdera.framework.util.ToastHelper;

/** Asks the tips of the selected classes, or says that none is selected. */
class ElectiveCompleteClickListener implements View.OnClickListener {

	private final ElectiveCenterActivity activity;

	ElectiveCompleteClickListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringBuilder ids = new StringBuilder();
		for (Topic topic : activity.topics) {
			for (CartItem item : topic.getItems()) {
				if (item.isSelected()) {
					ids.append(ids.length() == 0 ? "" : ",").append(item.getCourseId());
				}
			}
		}
		// With nothing selected, only a toast appears and no request is sent.
		if (ids.length() == 0) {
			ToastHelper.showToast(activity, R.string.shopping_selected_null_toast);
			return;
		}
		// This has to be set before the request, because ElectiveTipsResponseListener forwards
		// requestParams as "selectCourse".
		activity.requestParams = ids.toString();
		ElectiveCenterActivity.access$4500(activity, activity.getString(R.string.shopping_wait_get_dialog_txt));
		activity.requestCourseTips();
	}
}
