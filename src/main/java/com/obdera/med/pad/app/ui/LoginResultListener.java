/*
 * Handles the server's login answer, and the progress dialog always closes first.
 */
package com.obdera.med.pad.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;

/**
 * 服务器的登录结果: 成功时保存账号、打开已购科目并广播登录；失败时显示原因
 */
class LoginResultListener implements LoginCallback {
	private final LoginActivity activity;

	LoginResultListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int returnCode, User user) {
		activity.dismissProgress();
		// On code 1 the steps run in this order: save the account, show a toast, open the
		// subjects, then broadcast the login to listening receivers.
		if (returnCode == 1) {
			activity.saveAccount();
			ToastHelper.show(activity, R.string.login_success);
			activity.openMySubject();
			activity.sendBroadcast(new Intent("com.obdera.med.pad.Login"));
		} else {
			// On failure the user argument is cast to LoginResult to read its message. A null
			// answer or empty message falls back to login_error.
			LoginResult answer = (LoginResult) user;
			activity.errorLayout.setVisibility(View.VISIBLE);
			if (answer == null || StringUtil.isEmpty(answer.getMsg())) {
				activity.errorText.setText(R.string.login_error);
			} else {
				activity.errorText.setText(answer.getMsg());
			}
		}
	}
}
