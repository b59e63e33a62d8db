package com.obdera.chinaacc.pad.course.activate;

import com.obdera.classroom.cwarepackage.zip.ZipUtil;
import com.obdera.framework.util.KeyUtil;

/**
 * Unpacks the package being imported into the download folder, then tells the screen (message
 * 1 unpacked, 0 not).
 */
class ImportTask implements Runnable {

	private final ActivationActivity activity;

	ImportTask(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any unzip result but 1 becomes message 0; the outcome reaches the screen only through
		// the handler.
		int result = ZipUtil.unzip(activity, activity.currentZipPath, activity.downloadDir, KeyUtil.getKey(activity));
		activity.handler.sendEmptyMessage(result == 1 ? 1 : 0);
	}
}
