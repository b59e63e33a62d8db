/*
 * Writes the switch state straight to DownloadConfig on every change. There is no separate save
 * step, and the value holds from that moment.
 */
package com.obdera.med.pad.app.ui;

import android.widget.CompoundButton;

import com.obdera.classroom.cwarepackage.DownloadConfig;

/**
 * 仅在WiFi下下载：存为应用的下载设置，下载读它
 */
class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	DownloadCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DownloadConfig.getInstance().setDownloadChecked(isChecked);
	}
}
