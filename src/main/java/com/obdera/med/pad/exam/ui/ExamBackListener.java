package com.obdera.med.pad.exam.ui;

import android.view.View;

/**
 * 标题栏的返回按钮：as the back key, asks before the paper is left
 */
class ExamBackListener implements View.OnClickListener {
	private final ExamActivity activity;

	ExamBackListener(ExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Goes through onBackPressed so the exit question comes from one place.
		activity.onBackPressed();
	}
}
