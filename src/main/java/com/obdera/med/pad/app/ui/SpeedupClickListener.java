/*
 * When the speedup option is tapped and Vitamio finds no player library, starts a
 * PluginInstallThread; otherwise the tap does nothing.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.med.pad.app.plugin.PluginInstallThread;

import io.vov.vitamio.Vitamio;

/**
 * 加速插件：播放器库未装时安装
 */
class SpeedupClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	SpeedupClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!Vitamio.hasLibPlayer(activity)) {
			new PluginInstallThread(activity).start();
		}
	}
}
