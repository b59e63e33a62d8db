/*
 * Login button handler with three outcomes: an empty-field message, an online login, or an offline
 * check against the account saved on the device.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.framework.util.NetworkUtil;
import com.obdera.med.pad.R;

/**
 * 登录按钮: 用户名或密码为空时提示；有网络时向服务器登录，否则用本机保存的账号验证
 */
class SubmitClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	SubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(v.getWindowToken());
		activity.username = activity.usernameEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString();
		// The username is trimmed but the password is not, so spaces in a password are kept; when
		// both are empty the username message is shown.
		if (activity.username.length() == 0 || activity.password.length() == 0) {
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText.setText(activity.username.length() == 0 ? R.string.login_username_empty
					: R.string.login_password_empty);
		} else if (NetworkUtil.isNetworkAvailable(activity)) {
			activity.errorLayout.setVisibility(View.GONE);
			activity.login();
		} else {
			// Without network the error bar is left as it was; verifyLocalLogin decides what to
			// show.
			activity.verifyLocalLogin();
		}
	}
}
