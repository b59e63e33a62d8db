package com.obdera.med.pad.exam.ui;

import android.os.Handler;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;

import java.util.List;

/**
 * Reads the user's records of the screen's course from the app's exam store, off the main thread,
 * and hands them to the controller on the handler's thread.
 */
class RecordLoader implements Runnable {
	private final RecordActivity activity;
	private final Handler handler;
	private final RecordController controller;

	RecordLoader(RecordActivity activity, Handler handler, RecordController controller) {
		this.activity = activity;
		this.handler = handler;
		this.controller = controller;
		// The read starts in the constructor, so creating a loader is enough to load.
		new Thread(this, "exam records").start();
	}

	@Override
	public void run() {
		final List<String[]> records = ExamRecordDao.getRecords(activity.courseId, UserSession.getUid());
		// The list is shown on the handler's thread, since views must be touched on the thread
		// that made them.
		handler.post(new Runnable() {
			@Override
			public void run() {
				controller.showRecords(records);
			}
		});
	}
}
