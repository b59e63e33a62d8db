package com.obdera.med.pad.app.entity;

/**
 * An account kept on the device for offline logins: uid, user name and password.
 */
public class AccountInfo {
	private String uid;
	private String userName;
	private String password;

	/**
	 * The fields are set only here, since the class has no setters.
	 */
	public AccountInfo(String uid, String userName, String password) {
		this.uid = uid;
		this.userName = userName;
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
