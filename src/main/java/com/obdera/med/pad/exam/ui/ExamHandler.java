package com.obdera.med.pad.exam.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The exam screen's clock: a second each tick while the screen is open.
 */
class ExamHandler extends Handler {
	private final ExamActivity activity;

	ExamHandler(ExamActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each tick schedules the next one a second later; once the activity is finishing, the
		// chain stops.
		if (msg.what == ExamController.TICK && !activity.isFinishing()) {
			activity.controller.tick();
			sendEmptyMessageDelayed(ExamController.TICK, 1000);
		}
	}
}
