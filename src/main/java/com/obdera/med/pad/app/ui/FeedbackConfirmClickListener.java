/*
 * Validates the feedback text and contact, then sends through FeedbackSender. Only the first
 * failed check shows a toast, and nothing is sent on failure.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.startup.feedback.entity.FeedbackRequest;
import com.obdera.startup.feedback.sender.FeedbackSender;

/**
 * 意见反馈页的提交：意见6至300字，联系方式为邮箱、手机或QQ号时由应用的反馈发送，否则提示
 */
class FeedbackConfirmClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	FeedbackConfirmClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String message = activity.feedbackMessageEdit.getText().toString().trim();
		String contact = activity.phoneEdit.getText().toString().trim();
		// Lengths are counted after trimming, so "  hello  " has length 5 and is rejected.
		if (message.length() < 6 || message.length() > 300) {
			ToastHelper.show(activity, "意见请写6至300字");
		} else if (!StringUtil.isEmail(contact) && !StringUtil.isChinaMobile(contact) && !activity.isValidUsername(contact)) {
			ToastHelper.show(activity, "请填写您的邮箱、手机或QQ号");
		} else {
			new FeedbackSender(activity).send(new FeedbackRequest(message, contact));
		}
	}
}
