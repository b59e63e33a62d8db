package com.obdera.res;

/**
 * The drawables the download service's notification uses.
 */
public class Drawables {

	/**
	 * Uses the platform's download icon, so the app needs no resource of its own.
	 */
	public static final int ic_launcher = android.R.drawable.stat_sys_download;
}
