package com.obdera.basemodule.login;

import com.obdera.basemodule.user.User;

/**
 * The server's answer to a login: its code ("0" when signed in), the session id, and the user.
 */
public class LoginResult extends User {

	/**
	 * Besides the User fields, the answer's code, session id and message; any of them may be null
	 * until set.
	 */
	private String code;
	private String sid;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
