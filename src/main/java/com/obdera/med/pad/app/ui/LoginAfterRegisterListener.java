/*
 * Handles the automatic login that follows a registration. The progress dialog always closes
 * first.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.med.pad.R;

/**
 * 注册后登录的结果: 成功时保存账号并打开课程首页，否则提示登录失败
 */
class LoginAfterRegisterListener implements LoginCallback {
	private final RegisterActivity activity;

	LoginAfterRegisterListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int returnCode, User user) {
		activity.dismissProgress();
		// Code 1 is success. The account is saved before the course home opens, and any other code
		// shows the fixed login_error text.
		if (returnCode == 1) {
			activity.saveAccount();
			activity.openMajor();
		} else {
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText.setText(R.string.login_error);
		}
	}
}
