/*
 * Empties the register username field when its clear icon is tapped; setting "" also fires the
 * field's text watchers.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点击清除图标清空用户名
 */
class RegisterUsernameIconClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RegisterUsernameIconClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.usernameEdit.setText("");
	}
}
