package com.obdera.med.pad.faq.ui;

import android.view.animation.Animation;

/** The faq panel's slide in; nothing waits for it. */
class InAnimationListener implements Animation.AnimationListener {

	/**
	 * The activity is taken but not kept; nothing happens at the slide's start or end.
	 */
	InAnimationListener(BaseUiActivity activity) {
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
