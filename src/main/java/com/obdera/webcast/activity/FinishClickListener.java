/*
 * Click listener that closes the StartActivity it was given by calling its finish() on each click.
 */
package com.obdera.webcast.activity;

import android.view.View;

/**
 * Finish Handler
 */
class FinishClickListener implements View.OnClickListener {

	final StartActivity activity;

	FinishClickListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
