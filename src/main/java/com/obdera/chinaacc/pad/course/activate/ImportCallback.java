package com.obdera.chinaacc.pad.course.activate;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.pad.course.db.VideoListDao;

import java.io.File;

/**
 * On the screen's thread: an unpacked lecture is recorded as downloaded, its course detail is
 * fetched when the list lacks it, and it is registered; a package that did not unpack fails.
 */
class ImportCallback extends Handler {

	private final ActivationActivity activity;

	ImportCallback(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the user has stopped the import, the result is dropped, so nothing is recorded or
		// requested.
		if (activity.cancelled) {
			return;
		}
		// Message 1 is ImportTask's unzip success; the lecture then sits under
		// downloadDir/cwareId/courseId.
		if (msg.what == 1) {
			activity.importCourse(activity.downloadDir + File.separator + activity.currentCourse.getCwareId()
					+ File.separator + activity.currentCourse.getCourseId());
			// A course already in the video list skips the detail fetch.
			if (VideoListDao.hasCourse(activity.currentCourse.getCourseId())) {
				activity.requestCourseInfo();
			} else {
				activity.checkCourseDetail();
			}
		} else {
			activity.updateItemStatus(3);
		}
	}
}
