package com.obdera.webcast.consts;

/**
 * The live site's addresses.
 */
public class UrlDefine {

	/** Where the live login page goes once the user is signed in: the live course list. */
	public static String gotoURL = "/live/courseList.shtm";
}
