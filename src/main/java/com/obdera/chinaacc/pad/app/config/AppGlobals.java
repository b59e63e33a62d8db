package com.obdera.chinaacc.pad.app.config;

/**
 * Values the app keeps for its run: barrType, the kind of app whose saved passwords are read
 * (set once looked up).
 */
public class AppGlobals {

	/**
	 * Null until looked up. It is static, so it is gone when the process ends.
	 */
	public static String barrType;
}
