package com.obdera.med.pad.faq.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.net.QuestionUploadTask;

/**
 * The outcome of sending a question: once it is in, a draft it was opened from leaves the drafts
 * and the ask page closes; otherwise the reason is shown and the page stays.
 */
class UploadResultHandler extends Handler {
	private final FaqAskActivity activity;

	UploadResultHandler(FaqAskActivity activity) {
		// Bound to the main looper, so the toasts and finish run on the UI thread whoever posts.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		if (msg.what == QuestionUploadTask.UPLOADED) {
			ToastHelper.show(activity, "提问成功");
			// Only a question with a positive id came from the drafts; its row goes once sent,
			// e.g. id 5 gives "(5)".
			if (activity.question.getId() > 0) {
				new FaqDataProvider(activity).delete("(" + activity.question.getId() + ")");
			}
			activity.finish();
		} else {
			ToastHelper.show(activity, String.valueOf(msg.obj));
		}
	}
}
