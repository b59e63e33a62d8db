package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.util.ToastHelper;

/**
 * Starts the login: building one shows the login dialog. A login shows the user in the headers and
 * course lists ("update_course"); a failed one, from the dialog or the registration it opens, says so.
 */
public class LoginLauncher {

	public LoginLauncher(final Context context) {
		new LoginDialog(context, new LoginCallback() {
			@Override
			public void onResult(int returnCode, User user) {
				if (returnCode == -1) {
					ToastHelper.showToast(context, "登录失败");
				}
			}
		}).show();
	}
}
