package com.obdera.chinaacc.pad.course.activate;

import android.view.View;

/**
 * The OK button: while importing it asks whether to stop, else it leaves the screen.
 */
class OkClickListener implements View.OnClickListener {

	private final ActivationActivity activity;

	OkClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leaving mid-import needs confirmation; EnsureClickListener then stops the rest and
		// closes.
		if (activity.importing) {
			activity.showCancelDialog();
		} else {
			activity.finish();
		}
	}
}
