package com.obdera.record;

import android.util.Log;

/**
 * Stand-in for the maker's download statistics library, which can't be had: a tracking service,
 * not rebuilt. Each download started or deleted is only written to the log.
 */
public class DownloadRecorder {

	public static void addRecord(String uid, String cwareId, String videoId) throws Exception {
		Log.i("DownloadRecorder", "download " + cwareId + "/" + videoId);
	}

	public static void removeRecord(String uid, String cwareId, String videoId) throws Exception {
		Log.i("DownloadRecorder", "delete " + cwareId + "/" + videoId);
	}
}
