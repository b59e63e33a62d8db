package com.obdera.download.core;

import java.io.File;

/**
 * What the screen that made the download manager does as a download goes on.
 */
public interface DownloadCallback {

	/**
	 * Reports how much has arrived so far; onSizeChanged reports the whole size.
	 */
	void onDownloadSizeChanged(DownloadIndex index, int downloadSize);

	void onSizeChanged(DownloadIndex index, int size);

	void onComplete(DownloadIndex index);

	/** Handles the downloaded file; true when that failed. */
	boolean handleFile(File file, DownloadIndex index);

	/** True when downloads must stop now (e.g. Wi-Fi only and no Wi-Fi). */
	boolean shouldPause();
}
