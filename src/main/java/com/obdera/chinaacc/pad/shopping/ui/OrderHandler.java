package com.obdera.chinaacc.pad.shopping.ui;

import android.os.Handler;
import android.os.Message;

/** Message 10: asks whether the paid courses have been opened. */
class OrderHandler extends Handler {

	private final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored. Messages run on the Looper of the thread that created
		// this handler.
		if (msg.what == 10) {
			activity.requestSubjects();
		}
	}
}
