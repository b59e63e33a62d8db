package com.obdera.chinaacc.pad.course.activate;

import android.content.DialogInterface;

/**
 * Confirms stopping the import: no further package is imported and the screen closes.
 */
class EnsureClickListener implements DialogInterface.OnClickListener {

	private final ActivationActivity activity;

	EnsureClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancelled makes ImportCallback drop a pending unzip result; clearing importing lets the
		// OK button simply close.
		activity.cancelled = true;
		activity.importing = false;
		dialog.dismiss();
		activity.finish();
	}
}
