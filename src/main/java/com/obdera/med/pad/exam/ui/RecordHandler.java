package com.obdera.med.pad.exam.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The records screen's state: the list shown, or no records to show.
 */
class RecordHandler extends Handler {
	static final int LOADED = 1;
	static final int NO_RECORD = 2;

	private final RecordActivity activity;

	RecordHandler(RecordActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// LOADED hides the loading view; NO_RECORD shows the error view; other codes are ignored.
		if (msg.what == LOADED) {
			activity.hideLoading();
		} else if (msg.what == NO_RECORD) {
			activity.showError();
		}
	}
}
