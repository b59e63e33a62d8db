/*
 * Sets leftOutAnimation on rightLayout and starts it. Finishing the page is left to that
 * animation's end listener.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 点设置面板外的区域，面板滑出后关闭
 */
class LeftLayoutClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	LeftLayoutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rightLayout.setAnimation(activity.leftOutAnimation);
		activity.leftOutAnimation.startNow();
	}
}
