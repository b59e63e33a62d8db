/*
 * Closes the stop dialog and finishes the exam screen, so the paper is left without being handed
 * in.
 */
package com.obdera.med.pad.exam.ui;

import android.content.DialogInterface;

/**
 * 暂停做题：the paper is left without being handed in
 */
class ExamStopNegativeListener implements DialogInterface.OnClickListener {
	private final ExamActivity activity;

	ExamStopNegativeListener(ExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Finishing also stops the clock, because ExamHandler ticks only while the activity is not
		// finishing.
		activity.finish();
	}
}
