package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.SyncHandler;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.framework.log.Logger;

/**
 * The "qz" sync that ModelApplication registers with DataManager: the question bank of the
 * session's subject, its exam centers and their papers, fetched and kept on the device.
 */
public class QzSyncHandler implements SyncHandler {

	@Override
	public void sync(Context context) {
		String subjectId = UserSession.getSubjectId();
		if (!subjectId.isEmpty()) {
			// Set on the shared CENTER key before the task is built, so the request carries this
			// subject.
			ApiUrl.CENTER.putParam("eduSubjectID", subjectId);
			try {
				ApiRequest.loadCenters(subjectId, new ApiRequest<Object>(ApiUrl.CENTER, null, 0).createTask().load());
			} catch (Exception e) {
				// Failures are only logged; the sync returns normally.
				Logger.error("sync", "qz: " + e);
			}
		}
	}
}
