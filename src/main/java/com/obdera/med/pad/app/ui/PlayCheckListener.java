/*
 * Saves the WiFi-only play switch into the shared app config each time it flips.
 */
package com.obdera.med.pad.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinaacc.pad.app.config.AppConfig;

/**
 * 仅在WiFi下播放：存为应用的播放设置，播放器读它
 */
class PlayCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	PlayCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes on every change, so the stored value follows the switch's last state.
		AppConfig.getInstance().setPlayCheckEnabled(isChecked);
	}
}
