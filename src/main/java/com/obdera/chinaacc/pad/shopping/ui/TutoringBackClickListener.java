/*
 * Back button of the tutoring chooser; it leaves closing to the activity's closeActivity rather
 * than calling finish itself.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class TutoringBackClickListener implements View.OnClickListener {

	private final ChooseTutoringActivty activity;

	TutoringBackClickListener(ChooseTutoringActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
