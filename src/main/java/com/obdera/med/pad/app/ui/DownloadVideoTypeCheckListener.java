/*
 * Writes the switch to DownloadConfig on every change as a string flag, not a boolean. There is no
 * separate save step.
 */
package com.obdera.med.pad.app.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.DownloadConfig;

/**
 * 下载高清视频：选中存"1"，否则"0"
 */
class DownloadVideoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	DownloadVideoTypeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DownloadConfig.getInstance().setVideoType(isChecked ? "1" : "0");
	}
}
