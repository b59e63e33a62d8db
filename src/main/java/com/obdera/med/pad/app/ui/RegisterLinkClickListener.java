/*
 * Passes a tap on the login screen's register link to the activity's openRegister.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 注册链接打开注册页
 */
class RegisterLinkClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	RegisterLinkClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRegister();
	}
}
