package com.obdera.chinaacc.pad.app.config;

/**
 * Constants of the app's lists.
 */
public class AppConstants {

	/** The kind of the lecture lists kept for the download screen. */
	public static final String VIDEO_TYPE = "video";

	/** The key the kept media addresses are encrypted with. */
	public static final String KEY = "med66-media";
}
