/*
 * Back button of the elective center; it only finishes the activity, returning to whichever page
 * opened it.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.view.View;

class ElectiveBackClickListener implements View.OnClickListener {

	private final ElectiveCenterActivity activity;

	ElectiveBackClickListener(ElectiveCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
