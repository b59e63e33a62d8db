/*
 * Gives the slide-in animation three empty callbacks, and it holds the SettingActivity without
 * calling it.
 */
package com.obdera.med.pad.app.ui;

import android.view.animation.Animation;

/**
 * 设置面板滑入：滑入前后都无事要做，面板一直显示
 */
class LeftInAnimationListener implements Animation.AnimationListener {
	private final SettingActivity activity;

	LeftInAnimationListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
