package com.obdera.chinaacc.pad.login;

import com.obdera.basemodule.user.User;

/**
 * How a login ended: 1 signed in (with the user), 0 closed by the user, -1 failed.
 */
public interface LoginCallback {

	/**
	 * user is null when the dialog is closed. On -1 it is null or the server's answer.
	 */
	void onResult(int returnCode, User user);
}
