package com.obdera.med.pad.faq.ui;

import android.view.View;

/** 保存: a question with text is titled by its text and kept as a draft; an empty one is refused. */
class SaveClickListener implements View.OnClickListener {
	private final FaqAskActivity activity;

	SaveClickListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same check as submitting: empty text is refused with a toast, else it becomes the title.
		if (SubmitClickListener.titled(activity)) {
			activity.saveDraft();
		}
	}
}
