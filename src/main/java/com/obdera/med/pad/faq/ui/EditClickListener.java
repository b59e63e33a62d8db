/*
 * Enters draft edit mode.
 */
package com.obdera.med.pad.faq.ui;

import android.view.View;

/** 编辑: the drafts become choosable, none chosen yet. */
class EditClickListener implements View.OnClickListener {
	private final DraftActivity activity;

	EditClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A fresh all-zero array sized to the drafts clears earlier choices, and must exist before
		// rebinding, since item taps index it by position.
		activity.checkedFlags = new int[activity.drafts.size()];
		activity.showEditMode();
		DraftActivity.rebindAdapter(activity, true);
	}
}
