package com.obdera.chinaacc.pad.faqNew.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "submitting" notice under the title bar while a question is sent.
 */
public class SubmitPopup extends PopupWindow {

	public SubmitPopup(Activity activity, String message) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(activity);
		// An empty message shows the default notice.
		text.setText(message.isEmpty() ? "正在提交..." : message);
		text.setPadding(16, 16, 16, 16);
		setContentView(text);
	}
}
