/*
 * Stores the HD-video switch in the app config as the string "1" when checked and "0" when not, on
 * every change.
 */
package com.obdera.med.pad.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinaacc.pad.app.config.AppConfig;

/**
 * 播放高清视频：选中存"1"，否则"0"
 */
class PlayVideoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	PlayVideoTypeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppConfig.getInstance().setVideoType(isChecked ? "1" : "0");
	}
}
