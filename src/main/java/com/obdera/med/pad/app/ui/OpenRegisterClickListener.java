/*
 * Starts RegisterActivity from the settings page. Settings stays open beneath it.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.content.Intent;

/**
 * 未登录时的注册按钮打开注册页
 */
class OpenRegisterClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	OpenRegisterClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RegisterActivity.class));
	}
}
