/*
 * Leaves edit mode by restoring the normal buttons and rebinding the adapter with false, where
 * EditClickListener passes true.
 */
package com.obdera.med.pad.faq.ui;

import android.view.View;

/** 完成: editing ends. */
class OkClickListener implements View.OnClickListener {
	private final DraftActivity activity;

	OkClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showNormalMode();
		DraftActivity.rebindAdapter(activity, false);
	}
}
