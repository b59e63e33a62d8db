package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.chinaacc.pad.login.view.LoginDialog;

/**
 * Starts the login: building one shows the login dialog.
 */
public class LoginLauncher {

	public LoginLauncher(Context context) {
		new LoginDialog(context, null).show();
	}
}
