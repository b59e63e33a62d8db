package com.obdera.basemodule.user;

/**
 * A user who has signed in on this device: the account, and what signing in again needs.
 */
public class User {

	/**
	 * The password is kept so that signing in again can reuse it; UserDao stores all three fields.
	 */
	private String uid;
	private String userName;
	private String password;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
