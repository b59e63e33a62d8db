package com.obdera.basemodule.login.listener;

import com.obdera.basemodule.login.LoginResult;

/**
 * LoginTask calls exactly one of these per login, on the main thread.
 */
public interface LoginListener {

	/** The server answered; the result's code tells whether the user is signed in. */
	void onLoginResult(LoginResult result);

	/** No answer could be had or read. */
	void onLoginFailed(int resultCode);
}
