package com.obdera.core;

import com.obdera.core.type.PlatformType;

/**
 * The device family the app runs on, set once at start.
 */
public class PlatformConfig {

	private static PlatformType platform;

	/**
	 * The last call wins; the value is null until this is called.
	 */
	public static void setPlatform(PlatformType type) {
		platform = type;
	}
}
