package com.obdera.med.pad.faq.ui;

import android.view.View;

import com.obdera.med.pad.R;

/**
 * The faq panel's hide button: the shade behind the panel clears and the panel slides out, after
 * which the screen closes (OutAnimationListener); a screen without a panel closes at once.
 */
class HideButtonClickListener implements View.OnClickListener {
	private final BaseUiActivity activity;

	HideButtonClickListener(BaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.faqView != null) {
			// The shade clears first, so it doesn't linger while the panel slides out.
			activity.faqView.setBackgroundResource(R.color.trans);
		}
		if (activity.contentLayout != null) {
			// The screen closes when outAnimation ends, not here.
			activity.contentLayout.startAnimation(activity.outAnimation);
		} else {
			activity.finish();
		}
	}
}
