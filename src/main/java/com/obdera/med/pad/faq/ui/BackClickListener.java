/*
 * Closes the drafts screen on a tap; the activity is held only to finish it.
 */
package com.obdera.med.pad.faq.ui;

import android.view.View;

/** 返回: the drafts list closes. */
class BackClickListener implements View.OnClickListener {
	private final DraftActivity activity;

	BackClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
