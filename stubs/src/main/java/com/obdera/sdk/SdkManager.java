package com.obdera.sdk;

/**
 * Stand-in for the maker's SDK manager (not served, not rebuilt): the app holds no SDK session
 * here, so releasing it at logout has nothing to free.
 */
public class SdkManager {

	public static void release() {
	}
}
