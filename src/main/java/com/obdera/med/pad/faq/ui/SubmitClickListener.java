package com.obdera.med.pad.faq.ui;

import android.view.View;

import com.obdera.framework.util.ToastHelper;

/** 提交: a question with text is titled by its text and sent; an empty one is refused. */
class SubmitClickListener implements View.OnClickListener {
	private final FaqAskActivity activity;

	SubmitClickListener(FaqAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (titled(activity)) {
			// Progress shows before the upload; UploadResultHandler closes it on either outcome.
			activity.showProgress("正在提交问题");
			activity.submit();
		}
	}

	/** Titles the question by the text typed; false, and said so, when none is. */
	static boolean titled(FaqAskActivity activity) {
		// Trimmed, so spaces alone count as empty; the trimmed text is the title.
		String content = activity.contentText.getText().toString().trim();
		if (content.isEmpty()) {
			ToastHelper.show(activity, "请输入提问内容");
			return false;
		}
		activity.applyTitle(content);
		return true;
	}
}
