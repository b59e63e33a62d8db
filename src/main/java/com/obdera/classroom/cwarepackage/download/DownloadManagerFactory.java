package com.obdera.classroom.cwarepackage.download;

/**
 * The download manager made last, which the screens share.
 */
public class DownloadManagerFactory {

	static DownloadManager instance;

	/**
	 * Returns null until the package-private field has been assigned.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}
}
