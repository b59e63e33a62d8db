/*
 * Starts LoginActivity from the settings page. Settings stays open beneath it.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.content.Intent;

/**
 * 未登录时的登录按钮打开登录页
 */
class LoginButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	LoginButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
