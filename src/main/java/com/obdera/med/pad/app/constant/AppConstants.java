package com.obdera.med.pad.app.constant;

/**
 * 常量
 */
public class AppConstants {
	/** The kind of lecture list the study history plays from: the courses' video lists. */
	public static final String LEVEL_ID = com.obdera.chinaacc.pad.app.config.AppConstants.VIDEO_TYPE;
}
