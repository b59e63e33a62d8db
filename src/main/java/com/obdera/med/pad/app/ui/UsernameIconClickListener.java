/*
 * Empties the login username field when its clear icon is tapped; watchers on the field see it.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点击清除图标清空用户名
 */
class UsernameIconClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	UsernameIconClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.usernameEdit.setText("");
	}
}
