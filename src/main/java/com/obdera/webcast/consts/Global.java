package com.obdera.webcast.consts;

/**
 * The live room's shared state.
 */
public class Global {

	/** The live site's session cookie, kept when a page of it loads. */
	public static String JSESSIONID;
}
