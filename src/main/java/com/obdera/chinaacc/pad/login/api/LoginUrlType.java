package com.obdera.chinaacc.pad.login.api;

/**
 * The login pages: registering, and finding a lost password.
 */
public enum LoginUrlType {
	/**
	 * These names are read as setting keys; renaming one changes the address.
	 */
	REGIESTER_WEB, REBACKPSW
}
