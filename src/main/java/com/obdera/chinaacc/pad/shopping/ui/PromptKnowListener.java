/*
 * Acknowledge button of the tips prompt: passes the selected course ids on to the cart under
 * "selectCourse", started for a result with request code 462.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.view.View;

/** Goes on to the cart with the selected classes. */
class PromptKnowListener implements View.OnClickListener {

	private final PromptActivty activity;

	PromptKnowListener(PromptActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HasSelectedActivity.class);
		intent.putExtra("selectCourse", activity.selectedCourse);
		activity.startActivityForResult(intent, 462);
	}
}
