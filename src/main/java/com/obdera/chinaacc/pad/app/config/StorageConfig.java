package com.obdera.chinaacc.pad.app.config;

/**
 * Where the app keeps its files; set by ModelApplication at start.
 */
public class StorageConfig {

	/**
	 * Null until ModelApplication sets it at start.
	 */
	public static String storagePath;
}
