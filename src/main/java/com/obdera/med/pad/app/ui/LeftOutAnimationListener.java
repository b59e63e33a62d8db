/*
 * Finishes the SettingActivity in onAnimationEnd, so the page closes only after the slide-out has
 * run.
 */
package com.obdera.med.pad.app.ui;

import android.view.animation.Animation;

/**
 * 设置面板滑出后关闭设置页
 */
class LeftOutAnimationListener implements Animation.AnimationListener {
	private final SettingActivity activity;

	LeftOutAnimationListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
