/*
 * Hands the exit button tap to showExitDialog, so leaving waits for the user to confirm.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 已登录时的退出按钮先询问是否退出
 */
class UserButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	UserButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
