package com.obdera.core.type;

/**
 * The device families of the maker's apps.
 */
public enum PlatformType {
	/**
	 * The only value, so any platform that is set is this one.
	 */
	ANDROID_PAD
}
