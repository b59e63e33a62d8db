/*
 * Only dismisses the dialog it is attached to, leaving the screen as it was.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.content.DialogInterface;

/**
 * Goes on importing.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(ActivationActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
