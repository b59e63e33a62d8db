/*
 * Handles the exit dialog's confirm button. It logs out through MajorActivity, opens the course
 * home, then finishes the settings page.
 */
package com.obdera.med.pad.app.ui;

import android.content.DialogInterface;

import com.obdera.chinaacc.pad.course.ui.MajorActivity;

/**
 * 确认退出：清除应用的登录状态，打开课程首页并关闭设置页
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	ExitConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Logout runs before the course home is started.
		MajorActivity.logout(activity);
		activity.openMajorActivity();
		activity.finish();
	}
}
