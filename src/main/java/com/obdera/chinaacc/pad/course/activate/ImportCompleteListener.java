/*
 * Closes the import screen once the user dismisses the summary dialog.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.content.DialogInterface;

/**
 * The summary is read: the screen closes.
 */
class ImportCompleteListener implements DialogInterface.OnClickListener {

	private final ActivationActivity activity;

	ImportCompleteListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
