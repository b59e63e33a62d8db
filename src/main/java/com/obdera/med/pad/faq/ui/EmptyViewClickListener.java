package com.obdera.med.pad.faq.ui;

import android.view.View;

/** A tap beside the faq panel hides it, as its hide button does. */
class EmptyViewClickListener implements View.OnClickListener {
	private final BaseUiActivity activity;

	EmptyViewClickListener(BaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same path as the hide button, so the shade and slide-out match.
		new HideButtonClickListener(activity).onClick(v);
	}
}
