package com.obdera.med.pad.exam.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tries the view's content (1) or analysis (2) again once its page may have loaded.
 */
class ExamViewHandler extends Handler {
	private final ExamView view;

	ExamViewHandler(ExamView view) {
		// Main looper, because both loads touch the page's view, which must happen on the UI
		// thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			view.loadContent((String) msg.obj);
		} else if (msg.what == 2) {
			view.loadParent((String) msg.obj);
		}
	}
}
