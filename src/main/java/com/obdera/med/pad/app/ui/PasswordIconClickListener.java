/*
 * Empties the password field on a tap. Any text watcher on it then sees an empty field.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点击清除图标清空密码
 */
class PasswordIconClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	PasswordIconClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordEdit.setText("");
	}
}
