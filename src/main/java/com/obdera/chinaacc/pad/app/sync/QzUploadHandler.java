package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.UploadHandler;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.service.ExamSubmitter;

/**
 * The "qz" upload that ModelApplication registers with DataManager: the logged-in user's exam
 * records not yet sent, with their wrong questions (ExamSubmitter).
 */
public class QzUploadHandler implements UploadHandler {

	@Override
	public void upload(Context context) {
		// Nothing is sent for a visitor; the cached records are left untouched.
		if (UserSession.isLogin()) {
			new ExamSubmitter(context).submitCached();
		}
	}
}
