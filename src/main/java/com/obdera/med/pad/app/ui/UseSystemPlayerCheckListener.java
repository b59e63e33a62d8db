/*
 * Saves the system-player switch into the shared app config each time it flips.
 */
package com.obdera.med.pad.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinaacc.pad.app.config.AppConfig;

/**
 * 使用系统播放器：存为应用的播放设置
 */
class UseSystemPlayerCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	UseSystemPlayerCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes on every change, so the stored value follows the switch.
		AppConfig.getInstance().setUseSystemPlayer(isChecked);
	}
}
