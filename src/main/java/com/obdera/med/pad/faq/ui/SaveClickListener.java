package com.obdera.med.pad.faq.ui;

import android.view.View;

import com.obdera.framework.util.ToastHelper;

/** 保存: a question with text is titled by its text and kept as a draft; an empty one is refused. */
class SaveClickListener implements View.OnClickListener {
	private final FaqAskActivity activity;

	SaveClickListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.contentText.getText().toString().trim();
		if (content.isEmpty()) {
			ToastHelper.show(activity, "请输入提问内容");
			return;
		}
		activity.applyTitle(content);
		activity.saveDraft();
	}
}
