/*
 * Opens the cart without a "selectCourse" extra, unlike the paths from the elective center and the
 * prompt, and does not wait for a result.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.view.View;

/** Opens the cart. */
class TutoringChosenClickListener implements View.OnClickListener {

	private final ChooseTutoringActivty activity;

	TutoringChosenClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HasSelectedActivity.class));
	}
}
