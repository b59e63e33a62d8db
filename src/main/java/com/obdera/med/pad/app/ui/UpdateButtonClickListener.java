/*
 * Passes the check-update menu tap to checkUpdate, leaving button backgrounds and the flipper
 * unchanged.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 菜单“检查更新”：向站点查询新版本
 */
class UpdateButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	UpdateButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkUpdate();
	}
}
