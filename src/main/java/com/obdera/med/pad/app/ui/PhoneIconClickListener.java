/*
 * Empties the phone field on a tap. Any text watcher on it then sees an empty field.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点击清除图标清空手机号
 */
class PhoneIconClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	PhoneIconClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.setText("");
	}
}
