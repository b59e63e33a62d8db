/*
 * Only dismisses the stop dialog, so the exam screen stays open and its clock keeps ticking.
 */
package com.obdera.med.pad.exam.ui;

import android.content.DialogInterface;

/**
 * 取消：the paper goes on
 */
class ExamStopPositiveListener implements DialogInterface.OnClickListener {
	ExamStopPositiveListener(ExamActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
