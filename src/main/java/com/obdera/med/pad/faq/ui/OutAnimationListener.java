package com.obdera.med.pad.faq.ui;

import android.view.animation.Animation;

/** The faq panel's slide out: the screen closes once the panel is out. */
class OutAnimationListener implements Animation.AnimationListener {
	private final BaseUiActivity activity;

	OutAnimationListener(BaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The screen closes only after the slide ends, so the panel is seen leaving.
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
