/*
 * Starts AboutActivity in its feedback mode and passes the settings panel's current width for
 * sizing.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.content.Intent;

import com.obdera.chinaacc.pad.app.ui.AboutActivity;

/**
 * 菜单“意见反馈”：打开应用的意见反馈页，与设置页同宽
 */
class FeedbackButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	FeedbackButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The width is read at tap time, and it is 0 if rightLayout has not been laid out yet.
		activity.startActivity(new Intent(activity, AboutActivity.class).putExtra("setting", "feedback")
				.putExtra("viewWidth", activity.rightLayout.getWidth()));
	}
}
