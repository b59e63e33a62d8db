/*
 * Starts PathActivity with request code 1. The chosen folder comes back to SettingActivity's
 * result handling.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.content.Intent;

/**
 * 导入路径：打开文件夹选择页，选定后（结果1）重新显示导入路径
 */
class ModifyImportClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	ModifyImportClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PathActivity.class), 1);
	}
}
