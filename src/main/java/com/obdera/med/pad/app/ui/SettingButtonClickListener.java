/*
 * Marks the settings menu button as pressed and flips back to flipper child 0, the play and
 * download settings.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.med.pad.R;

/**
 * 菜单“设置”：显示播放和下载设置页
 */
class SettingButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetButtonBackgrounds();
		v.setBackgroundResource(R.color.setting_down);
		activity.flipper.setDisplayedChild(0);
	}
}
